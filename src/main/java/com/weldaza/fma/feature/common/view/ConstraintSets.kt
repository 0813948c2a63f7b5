package com.weldaza.fma.feature.common.view

import android.transition.TransitionManager
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

/** Shows the view, or makes it gone, in this set. */
fun ConstraintSet.setVisible(view: View, visible: Boolean) =
    setVisibility(view.id, if (visible) View.VISIBLE else View.GONE)

/** Applies what [update] changes in a copy of this layout's constraints, animating the change. */
fun ConstraintLayout.updateConstraintsAnimated(update: (ConstraintSet) -> Unit) {
    // Starting from a clone keeps every constraint that update leaves alone.
    val constraints = ConstraintSet().apply { clone(this@updateConstraintsAnimated) }
    update(constraints)
    // This must come before applyTo so the transition records and animates the change.
    TransitionManager.beginDelayedTransition(this)
    constraints.applyTo(this)
}
