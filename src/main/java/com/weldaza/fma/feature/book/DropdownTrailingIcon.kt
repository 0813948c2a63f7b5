/*
 * Draws the Material exposed-dropdown trailing arrow icon, which follows the shared expanded flag;
 * reading its value here recomposes the icon when the flag changes.
 */
package com.weldaza.fma.feature.book

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ExposedDropdownMenuDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@OptIn(ExperimentalMaterialApi::class)
@Composable
internal fun DropdownTrailingIcon(
    expanded: MutableState<Boolean>,
) {
    ExposedDropdownMenuDefaults.TrailingIcon(
        expanded = expanded.value,
    )
}
