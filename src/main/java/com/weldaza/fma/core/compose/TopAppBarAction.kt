package com.weldaza.fma.core.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.ImageVector

/** One icon button in a top app bar's actions row. */
@Composable
fun RowScope.topAppBarAction(onClick: () -> Unit, icon: ImageVector, contentDescription: String) {
    // IconButton gives the icon a minimum-size touch target; screen readers announce the
    // description.
    IconButton(onClick = onClick) {
        Icon(icon, contentDescription = contentDescription)
    }
}
