/*
 * Draws a read-only time picker: a text field showing the current time, with an exposed dropdown
 * menu of times attached to it. The expanded and selectedTime state holders are shared with the
 * trailing icon and the menu content, so opening, closing and selecting all flow through those
 * states. renderTimeDropdown needs the caller's ExposedDropdownMenuBoxScope because the menu is
 * built from that scope.
 */
package com.weldaza.fma.feature.book

import androidx.compose.foundation.layout.widthIn
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ExposedDropdownMenuBoxScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

/**
 * The opt-in is required because the exposed dropdown menu API is experimental in Material.
 */
@OptIn(ExperimentalMaterialApi::class)
internal class TimeDropdownRenderer(
    private val enabled: Boolean,
    private val expanded: MutableState<Boolean>,
    private val selectedTime: MutableState<String>,
    private val listOfTimes: List<String>,
    private val onTimeSelected: (String) -> Unit,
) {
    @Composable
    fun renderTimeDropdown(scope: ExposedDropdownMenuBoxScope) {
        // The field is read-only with a no-op change handler, so its text changes only when
        // selectedTime.value is set. Transparent indicator colors hide the underline.
        TextField(
            value = selectedTime.value,
            onValueChange = NoOpStringAction,
            modifier = Modifier.widthIn(min = 1.dp),
            enabled = enabled,
            readOnly = true,
            textStyle = MaterialTheme.typography.body1.copy(
                textAlign = TextAlign.End,
            ),
            colors = TextFieldDefaults.textFieldColors(
                backgroundColor = MaterialTheme.colors.surface,
                focusedIndicatorColor = Color.Transparent,
                unfocusedIndicatorColor = Color.Transparent,
                textColor = MaterialTheme.colors.primary,
            ),
            trailingIcon = { DropdownTrailingIcon(expanded) }
        )

        // The dismiss action is remembered per expanded holder, so recompositions reuse one
        // instance. exposedDropdownSize(true) makes the menu as wide as the text field.
        scope.ExposedDropdownMenu(
            expanded = expanded.value,
            onDismissRequest = remember(expanded) { CollapseMenuAction(expanded) },
            modifier = with(scope) { Modifier.exposedDropdownSize(true) },
            content = {
                TimeMenuContent(
                    listOfTimes,
                    onTimeSelected,
                    selectedTime,
                    expanded
                )
            }
        )
    }
}
