/*
 * Only Booked and Waitlisted carry data. ClassEntity builds them with 0 in place of a missing
 * visit id or waitlist entry id, and maps any unrecognised status to Available.
 */
package entity

/** The client's booking state for a class. */
sealed class ClassStateInfo {
    data class Booked(val visitId: Long, val classId: Long, val checkedIn: Boolean) : ClassStateInfo()
    data class Waitlisted(val waitlistEntryId: Long) : ClassStateInfo()
    object Available : ClassStateInfo()
    object AvailableWithPass : ClassStateInfo()
    object Waitlistable : ClassStateInfo()
    object WaitlistableRequiresPurchase : ClassStateInfo()
    object RequiresPurchase : ClassStateInfo()
    object RequiresPricingOption : ClassStateInfo()
}
