/*
 * Displays a pending snackbar message, if one is set, and then clears it.
 */
package com.weldaza.fma.feature.book

import androidx.compose.material.ScaffoldState
import androidx.compose.runtime.MutableState

internal suspend fun showSnackBarMessage(
    scaffoldState: ScaffoldState,
    snackBarMessage: MutableState<String?>,
) {
    snackBarMessage.value?.let { msg ->
        scaffoldState.snackbarHostState.showSnackbar(msg)
        // Runs only after showSnackbar returns, which happens once the snackbar is dismissed; if
        // the coroutine is cancelled first, the message stays set.
        snackBarMessage.value = null
    }
}
