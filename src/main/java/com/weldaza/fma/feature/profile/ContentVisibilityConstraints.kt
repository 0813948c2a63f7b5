/*
 * Feeds a ProfileState into a ConstraintSet by passing the loading overlay, the scroll view and
 * the empty layout, each with its own state flag, to setVisible.
 */
package com.weldaza.fma.feature.profile

import androidx.constraintlayout.widget.ConstraintSet
import com.weldaza.fma.feature.common.view.setVisible
import com.weldaza.fma.feature.profile.presentation.ProfileState
import databinding.EditProfileBinding

class ContentVisibilityConstraints(
    private val binding: EditProfileBinding,
    private val state: ProfileState
) {
    /**
     * ProfileStateRenderer passes this to updateConstraintsAnimated on every render.
     */
    fun updateLayoutConstraints(constraints: ConstraintSet) {
        constraints.setVisible(binding.loadingOverlay.root, state.loadingOverlayVisible())
        constraints.setVisible(binding.scrollView, state.scrollViewVisible())
        constraints.setVisible(binding.emptyLayout.root, state.emptyLayoutVisible())
    }
}
