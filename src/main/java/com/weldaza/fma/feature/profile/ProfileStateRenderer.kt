/*
 * Pushes one ProfileState into the edit-profile views. It first animates the shared visibility,
 * then sets the save menu and the field, account and call-location groups, then runs per-state
 * side effects. Saving shows the overlay and subscribes an UpdateResultHandler, Error logs and
 * shows a retry view, and LoggedOut shows an empty view. Last it fills the call location, the
 * header and the form fields from the state's nullable sections. The constructor's listeners are
 * only handed on to the field binders together with their views.
 */
package com.weldaza.fma.feature.profile

import android.text.TextWatcher
import android.widget.CompoundButton
import androidx.core.view.isGone
import androidx.core.view.isVisible
import binder.CheckboxFieldBinder
import binder.DropdownFieldBinder
import binder.LiabilityCheckboxBinder
import binder.TextFieldBinder
import com.weldaza.fma.feature.common.view.showEmpty
import com.weldaza.fma.feature.common.view.showError
import com.weldaza.fma.feature.common.view.updateConstraintsAnimated
import com.weldaza.fma.feature.profile.presentation.ProfileState
import com.weldaza.kaiafit.R
import databinding.EditProfileBinding
import timber.log.Timber

/**
 * Holds one change listener per editable field and never invokes them itself; each must be paired
 * with the right view below.
 */
class ProfileStateRenderer(
    private val binding: EditProfileBinding,
    private val fragment: EditProfileFragment,
    private val emailOptInCheckChangedListener: CompoundButton.OnCheckedChangeListener,
    private val liabilityCheckChangedListener: CompoundButton.OnCheckedChangeListener,
    private val onCellPhoneChanged: TextWatcher,
    private val onWorkPhoneChanged: TextWatcher,
    private val onHomePhoneChanged: TextWatcher,
    private val onCityChanged: TextWatcher,
    private val onAddressChanged: TextWatcher,
    private val onZipChanged: TextWatcher,
    private val onEmergencyContactEmailChanged: TextWatcher,
    private val onEmergencyContactNameChanged: TextWatcher,
    private val onEmergencyContactPhoneChanged: TextWatcher,
    private val onEmergencyContactRelationshipChanged: TextWatcher,
    private val onMiddleNameChanged: TextWatcher
) {
    @Suppress("CyclomaticComplexMethod")
    fun renderState(state: ProfileState) {
        // Runs first on every render, so the overlay, scroll view and empty layout follow the
        // current state before any per-state change below.
        binding.root.updateConstraintsAnimated(ContentVisibilityConstraints(binding, state)::updateLayoutConstraints)
        // saveMenuItem can return null, and then the menu flags are skipped for this render.
        fragment.saveMenuItem(binding)?.apply {
            isVisible = state.menu().visible()
            isEnabled = state.menu().enabled()
        }

        // isGone is the inverse of visible, hence the negation. A false flag sets the group to
        // GONE, so it takes no layout space.
        binding.formFieldsFlow.isGone = !state.formFieldsVisible()
        binding.userAccountGroup.isGone = !state.userAccountVisible()
        binding.callLocationGroup.isGone = !state.callLocationVisible()

        // Idle, Loading, Refreshing and Loaded need nothing beyond the common visibility work
        // above.
        when (state) {
            is ProfileState.Idle -> Unit
            is ProfileState.Loading,
            is ProfileState.Refreshing -> Unit
            is ProfileState.Loaded -> Unit
            is ProfileState.Saving -> {
                // Runs after the state-driven update above, so on Saving the overlay is set
                // visible last.
                binding.root.updateConstraintsAnimated(ShowLoadingOverlayConstraints(binding)::showLoadingOverlay)
                // A new UpdateResultHandler is subscribed each time a Saving state is rendered. It
                // hides the overlay, then either finishes the activity or shows an alert.
                fragment.viewModel.observeUpdate(UpdateResultHandler(binding, fragment)::onUpdateResult)
            }
            is ProfileState.Error -> {
                // Logged at wtf level with the cause attached before the error view is shown.
                Timber.tag("EditProfileView").wtf(state.cause(), "Failed to load profile")
                // Title and message come from the Error state, and tapping retry runs
                // ReloadProfile for this fragment.
                binding.emptyLayout.showError(
                    title = state.title(),
                    message = state.message(),
                    onClick = ReloadProfile(fragment)
                )
            }
            is ProfileState.LoggedOut -> {
                // Logged out reuses the empty layout with the default profile icon and the
                // logged-out header string.
                val errorTitle = fragment.getString(R.string.profile_logged_out_header)
                binding.emptyLayout.showEmpty(
                    title = errorTitle,
                    message = "",
                    iconRes = R.drawable.ic_profile_default
                )
            }
        }

        // A null section leaves its views as they were, because nothing below touches them.
        state.callLocation()?.let { presentation ->
            fragment.applyCallLocationView(binding.callLocationLayout, presentation)
        }

        // Initials and avatar go through the view model, while name text, name colour and email
        // visibility are set on the views directly.
        state.header()?.let { header ->
            fragment.viewModel.setInitials(header.initials())
            fragment.viewModel.setAvatarUrl(header.avatarUrl())
            binding.userName.text = header.nameText()
            binding.userName.setTextColor(header.nameColor())
            binding.userEmailAddress.isVisible = header.emailVisible()
            binding.userEmailAddress.text = header.emailText()
        }

        // Each binder gets the field's state, its layout, its input view and either the fragment's
        // adapter or the matching listener.
        state.fields()?.let { fields ->
            DropdownFieldBinder.bind(
                state = fields.country(),
                layout = binding.countryLayout,
                editText = binding.countryInput,
                adapterProvider = fragment.countryAdapter()
            )
            DropdownFieldBinder.bind(
                state = fields.state(),
                layout = binding.stateLayout,
                editText = binding.stateInput,
                adapterProvider = fragment.stateAdapter()
            )
            DropdownFieldBinder.bind(
                state = fields.gender(),
                layout = binding.genderLayout,
                editText = binding.genderInput,
                adapterProvider = fragment.genderAdapter()
            )
            DropdownFieldBinder.bind(
                state = fields.referredBy(),
                layout = binding.referredByLayout,
                editText = binding.referredByInput,
                adapterProvider = fragment.referredByAdapter()
            )

            // Email opt-in and the liability waiver use separate checkbox binders, each with its
            // own listener.
            CheckboxFieldBinder.bind(
                state = fields.emailOptIn(),
                layout = binding.emailOptInLayout,
                checkbox = binding.emailOptInCheckbox,
                listener = emailOptInCheckChangedListener
            )

            LiabilityCheckboxBinder.bind(
                state = fields.liabilityWaiver(),
                layout = binding.liabilityWaiverLayout,
                checkbox = binding.liabilityWaiverCheckbox,
                listener = liabilityCheckChangedListener
            )

            // Each text field is bound with its own TextWatcher. Swapping two of them would report
            // edits for the wrong field.
            TextFieldBinder.bind(
                fields.cellPhone(),
                binding.cellPhoneLayout,
                binding.cellPhoneInput,
                onCellPhoneChanged
            )
            TextFieldBinder.bind(
                fields.workPhone(),
                binding.workPhoneLayout,
                binding.workPhoneInput,
                onWorkPhoneChanged
            )
            TextFieldBinder.bind(
                fields.homePhone(),
                binding.homePhoneLayout,
                binding.homePhoneInput,
                onHomePhoneChanged
            )
            TextFieldBinder.bind(fields.city(), binding.cityLayout, binding.cityInput, onCityChanged)
            TextFieldBinder.bind(
                fields.streetAddress(),
                binding.streetAddressLayout,
                binding.streetAddressInput,
                onAddressChanged
            )
            TextFieldBinder.bind(
                fields.postalCode(),
                binding.postalCodeLayout,
                binding.postalCodeInput,
                onZipChanged
            )
            TextFieldBinder.bind(
                fields.emergencyContactEmail(),
                binding.emergencyContactEmailLayout,
                binding.emergencyContactEmailInput,
                onEmergencyContactEmailChanged
            )
            TextFieldBinder.bind(
                fields.emergencyContactName(),
                binding.emergencyContactNameLayout,
                binding.emergencyContactNameInput,
                onEmergencyContactNameChanged
            )
            TextFieldBinder.bind(
                fields.emergencyContactPhone(),
                binding.emergencyContactPhoneLayout,
                binding.emergencyContactPhoneInput,
                onEmergencyContactPhoneChanged
            )
            TextFieldBinder.bind(
                fields.emergencyContactRelationship(),
                binding.emergencyContactRelationshipLayout,
                binding.emergencyContactRelationshipInput,
                onEmergencyContactRelationshipChanged
            )
            TextFieldBinder.bind(
                fields.middleName(),
                binding.middleNameLayout,
                binding.middleNameInput,
                onMiddleNameChanged
            )

            // Birthday has no binder or watcher. Its visibility, enabled state, text and error are
            // set directly, and setText runs on every render.
            val birthday = fields.birthday()
            binding.birthdayLayout.isVisible = birthday.visible()
            binding.birthdayLayout.isEnabled = birthday.enabled()
            binding.birthdayInput.setText(birthday.text())
            binding.birthdayLayout.error = birthday.error()
            // Set after DropdownFieldBinder has run for gender, so this error is the one left on
            // the layout.
            binding.genderLayout.error = fields.gender().error()
            binding.emergencyContactInfoHeader.isVisible = fields.emergencyContactInfoVisible()
            binding.additionalInfoHeader.isVisible = fields.additionalInfoVisible()
        }
    }
}
