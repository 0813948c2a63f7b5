/*
 * Gives the edit-profile screen typed access to its views, each looked up by id once, while the
 * binding is constructed. Screen parts come first: the overlay, empty layout, scroll view and
 * groups. Next, each form field gets a container plus an input, matching the keys
 * ProfileState.Fields exposes. The two section headers come last. Country, state, gender and
 * referredBy use AutoCompleteTextView inputs, the opt-in and waiver use checkboxes, and the rest
 * use EditText.
 */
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
    /**
     * findViewById is generic, so the declared type of each property below chooses T for that
     * lookup.
     */
    private fun <T : View> v(id: Int): T = root.findViewById(id)
    private fun inputLayout(id: Int) = v<TextInputLayout>(id)
    private fun editText(id: Int) = v<EditText>(id)
    private fun autoComplete(id: Int) = v<AutoCompleteTextView>(id)

    /**
     * Properties initialise in declaration order during construction, so every id must exist in
     * the layout. The nested bindings cast their roots to FrameLayout and LinearLayout, and a
     * missing view fails those casts.
     */
    val loadingOverlay = LoadingOverlayBinding.bind(v(R.id.loadingOverlay))
    val emptyLayout = ViewEmptyBinding.bind(v(R.id.emptyLayout))
    /**
     * Per ProfileState, the scroll view, field flow and account group show whenever the state
     * carries a form.
     */
    val scrollView: ScrollView = v(R.id.scrollView)
    val formFieldsFlow: View = v(R.id.formFieldsFlow)
    val userAccountGroup: View = v(R.id.userAccountGroup)
    val callLocationGroup: View = v(R.id.callLocationGroup)
    val callLocationLayout: TextView = v(R.id.callLocationLayout)
    val userName: TextView = v(R.id.userName)
    val userEmailAddress: TextView = v(R.id.userEmailAddress)
    val countryLayout = inputLayout(R.id.countryLayout)
    val countryInput = autoComplete(R.id.countryInput)
    val stateLayout = inputLayout(R.id.stateLayout)
    val stateInput = autoComplete(R.id.stateInput)
    val genderLayout = inputLayout(R.id.genderLayout)
    val genderInput = autoComplete(R.id.genderInput)
    val referredByLayout = inputLayout(R.id.referredByLayout)
    val referredByInput = autoComplete(R.id.referredByInput)
    /**
     * The two checkbox fields sit in plain View containers rather than TextInputLayouts, so unlike
     * the text fields they have no error slot.
     */
    val emailOptInLayout: View = v(R.id.emailOptInLayout)
    val emailOptInCheckbox: CheckBox = v(R.id.emailOptInCheckbox)
    val liabilityWaiverLayout: View = v(R.id.liabilityWaiverLayout)
    val liabilityWaiverCheckbox: CheckBox = v(R.id.liabilityWaiverCheckbox)
    val cellPhoneLayout = inputLayout(R.id.cellPhoneLayout)
    val cellPhoneInput = editText(R.id.cellPhoneInput)
    val workPhoneLayout = inputLayout(R.id.workPhoneLayout)
    val workPhoneInput = editText(R.id.workPhoneInput)
    val homePhoneLayout = inputLayout(R.id.homePhoneLayout)
    val homePhoneInput = editText(R.id.homePhoneInput)
    val cityLayout = inputLayout(R.id.cityLayout)
    val cityInput = editText(R.id.cityInput)
    val streetAddressLayout = inputLayout(R.id.streetAddressLayout)
    val streetAddressInput = editText(R.id.streetAddressInput)
    val postalCodeLayout = inputLayout(R.id.postalCodeLayout)
    val postalCodeInput = editText(R.id.postalCodeInput)
    val emergencyContactEmailLayout = inputLayout(R.id.emergencyContactEmailLayout)
    val emergencyContactEmailInput = editText(R.id.emergencyContactEmailInput)
    val emergencyContactNameLayout = inputLayout(R.id.emergencyContactNameLayout)
    val emergencyContactNameInput = editText(R.id.emergencyContactNameInput)
    val emergencyContactPhoneLayout = inputLayout(R.id.emergencyContactPhoneLayout)
    val emergencyContactPhoneInput = editText(R.id.emergencyContactPhoneInput)
    val emergencyContactRelationshipLayout = inputLayout(R.id.emergencyContactRelationshipLayout)
    val emergencyContactRelationshipInput = editText(R.id.emergencyContactRelationshipInput)
    val middleNameLayout = inputLayout(R.id.middleNameLayout)
    val middleNameInput = editText(R.id.middleNameInput)
    val birthdayLayout = inputLayout(R.id.birthdayLayout)
    val birthdayInput = editText(R.id.birthdayInput)
    /**
     * Shown when ProfileState.Fields reports any emergency-contact field visible, or any of
     * birthday, gender and referredBy for the additional header.
     */
    val emergencyContactInfoHeader: TextView = v(R.id.emergencyContactInfoHeader)
    val additionalInfoHeader: TextView = v(R.id.additionalInfoHeader)

    companion object {
        // JvmStatic lets Java callers reach bind and inflate on the class without going through
        // Companion.
        @JvmStatic
        fun bind(view: View) = EditProfileBinding(view as ConstraintLayout)

        // Inflates detached, adds the view itself only when asked and a parent exists, then binds;
        // the root must be a ConstraintLayout.
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            bind(inflater.inflate(R.layout.edit_profile, parent, false).also { if (attachToParent) parent?.addView(it) })
    }
}
