/*
 * Handles the result of a profile save. Every result first hides the loading overlay. Success sets
 * RESULT_OK on the host activity and finishes it, an error shows a one-button alert through
 * DialogNavigator, and any other result does nothing more.
 */
package com.weldaza.fma.feature.profile

import android.app.Activity
import androidx.navigation.fragment.findNavController
import com.weldaza.fma.core.functional.Resource
import com.weldaza.fma.feature.common.view.updateConstraintsAnimated
import com.weldaza.fma.feature.navigation.DialogNavigator
import com.weldaza.fma.feature.profile.domain.ProfileUpdate
import com.weldaza.kaiafit.R
import databinding.EditProfileBinding

class UpdateResultHandler(
    private val binding: EditProfileBinding,
    private val fragment: EditProfileFragment
) {
    fun onUpdateResult(updateResult: Resource<ProfileUpdate>) {
        binding.root.updateConstraintsAnimated(HideLoadingOverlayConstraints(binding)::hideLoadingOverlay)
        when (updateResult) {
            is Resource.Success -> {
                // activity is null once the fragment is detached, and then nothing is finished.
                val activity: Activity? = fragment.activity
                activity?.apply {
                    // The result code is set before finish so that the caller receives RESULT_OK.
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            }

            is Resource.Error -> {
                // The only button is OK, and both click callbacks are null.
                DialogNavigator.showAlert(
                    navController = fragment.findNavController(),
                    title = null,
                    message = fragment.getString(
                        R.string.profile_updatemyinfo_error_updating,
                        ""
                    ),
                    positive = fragment.getString(android.R.string.ok),
                    onPositiveClick = null,
                    onNegativeClick = null
                )
            }

            else -> Unit
        }
    }
}
