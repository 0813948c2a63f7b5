/*
 * Requests the notes dialog by setting its shared visibility flag to true; repeated calls leave it
 * true.
 */
package com.weldaza.fma.feature.book

import androidx.compose.runtime.MutableState

internal class ShowNotesDialogAction(
    private val showNotesDialog: MutableState<Boolean>,
) : Function0<Unit> {
    public override operator fun invoke() {
        showNotesDialog.value = true
    }
}
