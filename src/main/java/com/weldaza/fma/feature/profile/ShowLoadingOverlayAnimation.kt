/*
 * Constraint callback that marks the loading overlay visible in the given ConstraintSet, for use
 * with updateConstraintsAnimated.
 */
package com.weldaza.fma.feature.profile

import androidx.constraintlayout.widget.ConstraintSet
import com.weldaza.fma.feature.common.view.setVisible
import databinding.EditProfileBinding

class ShowLoadingOverlayAnimation(
    private val binding: EditProfileBinding
) {
    fun showLoadingOverlay(constraints: ConstraintSet) {
        constraints.setVisible(binding.loadingOverlay.root, true)
    }
}
