/*
 * Collapses a dropdown by setting its shared expanded flag to false when invoked.
 */
package com.weldaza.fma.feature.book

import androidx.compose.runtime.MutableState

internal class CollapseMenuAction(
    private val expanded: MutableState<Boolean>,
) : Function0<Unit> {
    public override operator fun invoke() {
        expanded.value = false
    }
}
