/*
 * Runs a no-argument action when the toolbar's navigation icon is tapped.
 */
package com.weldaza.fma.feature.common.navigation

import androidx.appcompat.widget.Toolbar

fun Toolbar.setNavigationClickListener(action: () -> Unit) {
    setNavigationOnClickListener { action() }
}
