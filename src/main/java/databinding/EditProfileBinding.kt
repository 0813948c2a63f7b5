package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ScrollView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.textfield.TextInputLayout
import com.weldaza.kaiafit.R

/** View binding of `edit_profile.xml`. */
class EditProfileBinding private constructor(val root: ConstraintLayout) {
    private fun <T : View> v(id: Int): T = root.findViewById(id)
    private fun til(id: Int) = v<TextInputLayout>(id)
    private fun et(id: Int) = v<EditText>(id)
    private fun ac(id: Int) = v<AutoCompleteTextView>(id)

    val loadingOverlay = LoadingOverlayBinding.bind(v(R.id.loadingOverlay))
    val emptyLayout = ViewEmptyBinding.bind(v(R.id.emptyLayout))
    val scrollView: ScrollView = v(R.id.scrollView)
    val formFieldsFlow: View = v(R.id.formFieldsFlow)
    val userAccountGroup: View = v(R.id.userAccountGroup)
    val callLocationGroup: View = v(R.id.callLocationGroup)
    val callLocationLayout: TextView = v(R.id.callLocationLayout)
    val userName: TextView = v(R.id.userName)
    val userEmailAddress: TextView = v(R.id.userEmailAddress)
    val countryLayout = til(R.id.countryLayout)
    val countryInput = ac(R.id.countryInput)
    val stateLayout = til(R.id.stateLayout)
    val stateInput = ac(R.id.stateInput)
    val genderLayout = til(R.id.genderLayout)
    val genderInput = ac(R.id.genderInput)
    val referredByLayout = til(R.id.referredByLayout)
    val referredByInput = ac(R.id.referredByInput)
    val emailOptInLayout: View = v(R.id.emailOptInLayout)
    val emailOptInCheckbox: CheckBox = v(R.id.emailOptInCheckbox)
    val liabilityWaiverLayout: View = v(R.id.liabilityWaiverLayout)
    val liabilityWaiverCheckbox: CheckBox = v(R.id.liabilityWaiverCheckbox)
    val cellPhoneLayout = til(R.id.cellPhoneLayout)
    val cellPhoneInput = et(R.id.cellPhoneInput)
    val workPhoneLayout = til(R.id.workPhoneLayout)
    val workPhoneInput = et(R.id.workPhoneInput)
    val homePhoneLayout = til(R.id.homePhoneLayout)
    val homePhoneInput = et(R.id.homePhoneInput)
    val cityLayout = til(R.id.cityLayout)
    val cityInput = et(R.id.cityInput)
    val streetAddressLayout = til(R.id.streetAddressLayout)
    val streetAddressInput = et(R.id.streetAddressInput)
    val postalCodeLayout = til(R.id.postalCodeLayout)
    val postalCodeInput = et(R.id.postalCodeInput)
    val emergencyContactEmailLayout = til(R.id.emergencyContactEmailLayout)
    val emergencyContactEmailInput = et(R.id.emergencyContactEmailInput)
    val emergencyContactNameLayout = til(R.id.emergencyContactNameLayout)
    val emergencyContactNameInput = et(R.id.emergencyContactNameInput)
    val emergencyContactPhoneLayout = til(R.id.emergencyContactPhoneLayout)
    val emergencyContactPhoneInput = et(R.id.emergencyContactPhoneInput)
    val emergencyContactRelationshipLayout = til(R.id.emergencyContactRelationshipLayout)
    val emergencyContactRelationshipInput = et(R.id.emergencyContactRelationshipInput)
    val middleNameLayout = til(R.id.middleNameLayout)
    val middleNameInput = et(R.id.middleNameInput)
    val birthdayLayout = til(R.id.birthdayLayout)
    val birthdayInput = et(R.id.birthdayInput)
    val emergencyContactInfoHeader: TextView = v(R.id.emergencyContactInfoHeader)
    val additionalInfoHeader: TextView = v(R.id.additionalInfoHeader)

    companion object {
        @JvmStatic
        fun bind(view: View) = EditProfileBinding(view as ConstraintLayout)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            bind(inflater.inflate(R.layout.edit_profile, parent, false).also { if (attachToParent) parent?.addView(it) })
    }
}
