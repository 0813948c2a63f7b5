package com.weldaza.fma.feature.common.navigation

import androidx.appcompat.widget.Toolbar
import androidx.navigation.NavController

/** Titles the screen's own toolbar with its destination's label. */
fun setupToolbar(toolbar: Toolbar, navController: NavController) {
    // When no destination is current, the title becomes null.
    toolbar.title = navController.currentDestination?.label
}
