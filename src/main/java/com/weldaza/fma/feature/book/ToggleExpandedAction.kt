/*
 * Flips the shared expanded flag on each call and ignores the Boolean passed in, so false becomes
 * true whatever the argument is.
 */
package com.weldaza.fma.feature.book

import androidx.compose.runtime.MutableState

internal class ToggleExpandedAction(
    private val expanded: MutableState<Boolean>,
) : Function1<Boolean, Unit> {
    public override operator fun invoke(it: Boolean) {
        expanded.value = expanded.value.not()
    }
}
