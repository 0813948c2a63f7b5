package c4

/** The outcome of a quick-picker choice. */
sealed class QuickPickerResult {
    /** [isReauthRequired] when the client moved to another gym. */
    data class ReauthRequested(val isReauthRequired: Boolean) : QuickPickerResult()
}
