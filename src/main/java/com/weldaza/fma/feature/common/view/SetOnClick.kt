/*
 * Sets a click listener that runs an action, ignoring the clicked view.
 */
package com.weldaza.fma.feature.common.view

import android.view.View

fun setOnClick(view: View, action: () -> Unit) {
    view.setOnClickListener { action() }
}
