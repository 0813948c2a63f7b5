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

    val loadingOverlay = LoadingOverlayBinding.bind(v(R.id.loadingOverlay))
    val emptyLayout = ViewEmptyBinding.bind(v(R.id.emptyLayout))
    val scrollView: ScrollView = v(R.id.scrollView)
    val formFieldsFlow: View = v(R.id.formFieldsFlow)
    val userAccountGroup: View = v(R.id.userAccountGroup)
    val callLocationGroup: View = v(R.id.callLocationGroup)
    val callLocationLayout: TextView = v(R.id.callLocationLayout)
    val userName: TextView = v(R.id.userName)
    val userEmailAddress: TextView = v(R.id.userEmailAddress)
    val countryLayout: TextInputLayout = v(R.id.countryLayout)
    val countryInput: AutoCompleteTextView = v(R.id.countryInput)
    val stateLayout: TextInputLayout = v(R.id.stateLayout)
    val stateInput: AutoCompleteTextView = v(R.id.stateInput)
    val genderLayout: TextInputLayout = v(R.id.genderLayout)
    val genderInput: AutoCompleteTextView = v(R.id.genderInput)
    val referredByLayout: TextInputLayout = v(R.id.referredByLayout)
    val referredByInput: AutoCompleteTextView = v(R.id.referredByInput)
    val emailOptInLayout: View = v(R.id.emailOptInLayout)
    val emailOptInCheckbox: CheckBox = v(R.id.emailOptInCheckbox)
    val liabilityWaiverLayout: View = v(R.id.liabilityWaiverLayout)
    val liabilityWaiverCheckbox: CheckBox = v(R.id.liabilityWaiverCheckbox)
    val cellPhoneLayout: TextInputLayout = v(R.id.cellPhoneLayout)
    val cellPhoneInput: EditText = v(R.id.cellPhoneInput)
    val workPhoneLayout: TextInputLayout = v(R.id.workPhoneLayout)
    val workPhoneInput: EditText = v(R.id.workPhoneInput)
    val homePhoneLayout: TextInputLayout = v(R.id.homePhoneLayout)
    val homePhoneInput: EditText = v(R.id.homePhoneInput)
    val cityLayout: TextInputLayout = v(R.id.cityLayout)
    val cityInput: EditText = v(R.id.cityInput)
    val streetAddressLayout: TextInputLayout = v(R.id.streetAddressLayout)
    val streetAddressInput: EditText = v(R.id.streetAddressInput)
    val postalCodeLayout: TextInputLayout = v(R.id.postalCodeLayout)
    val postalCodeInput: EditText = v(R.id.postalCodeInput)
    val emergencyContactEmailLayout: TextInputLayout = v(R.id.emergencyContactEmailLayout)
    val emergencyContactEmailInput: EditText = v(R.id.emergencyContactEmailInput)
    val emergencyContactNameLayout: TextInputLayout = v(R.id.emergencyContactNameLayout)
    val emergencyContactNameInput: EditText = v(R.id.emergencyContactNameInput)
    val emergencyContactPhoneLayout: TextInputLayout = v(R.id.emergencyContactPhoneLayout)
    val emergencyContactPhoneInput: EditText = v(R.id.emergencyContactPhoneInput)
    val emergencyContactRelationshipLayout: TextInputLayout = v(R.id.emergencyContactRelationshipLayout)
    val emergencyContactRelationshipInput: EditText = v(R.id.emergencyContactRelationshipInput)
    val middleNameLayout: TextInputLayout = v(R.id.middleNameLayout)
    val middleNameInput: EditText = v(R.id.middleNameInput)
    val birthdayLayout: TextInputLayout = v(R.id.birthdayLayout)
    val birthdayInput: EditText = v(R.id.birthdayInput)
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
