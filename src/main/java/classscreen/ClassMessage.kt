package classscreen

/** A message the class screen shows. */
sealed class ClassMessage {
    object BookingError : ClassMessage()
    object GenericError : ClassMessage()
    /**
     * Tells the user to contact the studio, with the phone number to show.
     */
    data class ContactStudio(val phone: String) : ClassMessage()
}

/** What the class screen shares or adds to a calendar. */
data class ClassSummary(val id: Long, val name: String, val startTime: Long, val endTime: Long, val locationName: String)
