package viewstate

/** What a screen shows besides its data. */
sealed class ViewState<out T> {
    /** A message to show once; an empty one shows nothing. */
    data class Message(val message: String) : ViewState<Nothing>()
}
