package com.weldaza.fma.feature.common.view

import android.view.View

/** Makes [action] the view's one click handler, replacing any earlier one. */
fun setOnClick(view: View, action: () -> Unit) {
    view.setOnClickListener { action() }
}
