package quickpicker

/**
 * Sealed, so a when over it needs no else branch.
 */
sealed class QuickPickerResult {
    /** [isReauthRequired] when the client moved to another gym. */
    data class ReauthRequested(val isReauthRequired: Boolean) : QuickPickerResult()
}
