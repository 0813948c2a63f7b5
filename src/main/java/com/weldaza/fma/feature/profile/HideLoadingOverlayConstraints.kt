/*
 * Callback for updateConstraintsAnimated that marks the loading overlay hidden in the given
 * ConstraintSet. UpdateResultHandler uses it when a save result arrives.
 */
package com.weldaza.fma.feature.profile

import androidx.constraintlayout.widget.ConstraintSet
import com.weldaza.fma.feature.common.view.setVisible
import databinding.EditProfileBinding

class HideLoadingOverlayConstraints(
    private val binding: EditProfileBinding
) {
    fun hideLoadingOverlay(constraints: ConstraintSet) {
        constraints.setVisible(binding.loadingOverlay.root, false)
    }
}
