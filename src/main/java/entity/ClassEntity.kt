package entity

/**
 * A class as the studio API serves it for one client; [state] and [type] are read from the
 * served booking status and format.
 */
class ClassEntity(
    val id: Long,
    val name: String,
    val location: ClassLocation,
    val programId: Long?,
    /** Start and end, in epoch milliseconds. */
    val startTime: Long,
    val endTime: Long,
    val description: String,
    val prerequisiteNotes: String,
    val hasFitmetrix: Boolean,
    val isCheckedIn: Boolean,
    val livestreamUrl: String?,
    private val isLivestream: Boolean,
    private val status: String,
    private val visitId: Long?,
    private val waitlistEntryId: Long?,
) {
    /**
     * Matching is exact and case-sensitive. Unknown status texts fall back to Available, and a
     * missing visit or waitlist id becomes 0.
     */
    val state: ClassStateInfo
        get() = when (status) {
            "Booked" -> ClassStateInfo.Booked(visitId ?: 0, id, isCheckedIn)
            "Waitlisted" -> ClassStateInfo.Waitlisted(waitlistEntryId ?: 0)
            "AvailableWithPass" -> ClassStateInfo.AvailableWithPass
            "Waitlistable" -> ClassStateInfo.Waitlistable
            "WaitlistableRequiresPurchase" -> ClassStateInfo.WaitlistableRequiresPurchase
            "RequiresPurchase" -> ClassStateInfo.RequiresPurchase
            "RequiresPricingOption" -> ClassStateInfo.RequiresPricingOption
            else -> ClassStateInfo.Available
        }

    /**
     * Any class flagged as a live stream is Video, even without a livestream URL.
     */
    val type: ClassType get() = if (isLivestream) ClassType.Video else ClassType.InPerson

    /** Whole minutes from now to the start; negative once the class has started. */
    val minutesUntilStart: Int get() = ((startTime - System.currentTimeMillis()) / 60_000).toInt()
}

/** The studio location (site) that holds the class. */
class ClassLocation(val siteId: Long, val name: String, val phone: String)
