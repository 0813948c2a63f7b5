package params

/** [id] is the visit id, or the waitlist entry id when [isWaitlist]. */
class CancelClassParams(val siteId: String, val id: Long, val isWaitlist: Boolean = false)
