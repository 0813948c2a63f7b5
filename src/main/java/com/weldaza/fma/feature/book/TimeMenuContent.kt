/*
 * Fills a dropdown column with one menu item per time string, in list order; choosing an item
 * stores it, collapses the menu and reports it.
 */
package com.weldaza.fma.feature.book

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
internal fun ColumnScope.TimeMenuContent(
    listOfTimes: List<String>,
    onTimeSelected: Function1<String, Unit>,
    selectedTime: MutableState<String>,
    expanded: MutableState<Boolean>,
) {
    // An empty list renders no items. Both states change before onTimeSelected runs, so choosing
    // "10:00" sets selectedTime, hides the menu, then calls onTimeSelected("10:00").
    listOfTimes.forEachIndexed { index, time ->
        DropdownMenuItem(
            onClick = {
                selectedTime.value = listOfTimes[index]
                expanded.value = false
                onTimeSelected(selectedTime.value)
            },
            content = {
                Text(text = time, style = MaterialTheme.typography.body1)
            },
        )
    }
}
