package c4

/** The outcome of a quick-picker choice. */
sealed class QuickPickerResult {
    /** [isReauthRequired] when a signed-in client moved to another gym, whose session is new. */
    data class ReauthRequested(val isReauthRequired: Boolean) : QuickPickerResult()
}
