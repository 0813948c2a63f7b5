package classdata

import java.time.ZonedDateTime

/** A class with its booking state and schedule, as the class helpers read it. */
class ClassEntity(val state: ClassBookingState?, val timing: ClassTiming, val description: String, val notes: String)

/**
 * How the client stands with a class: booked with its visit, bookable, waitlistable or waitlisted.
 */
sealed class ClassBookingState {
    /** Booked: the visit the booking made. */
    data class ClassStateInfo(val visitId: Long) : ClassBookingState()
    object Bookable : ClassBookingState()
    object Waitlistable : ClassBookingState()
    object Waitlisted : ClassBookingState()
}

/**
 * Unscheduled classes carry no times; Scheduled keeps start and end with their zone.
 */
sealed class ClassTiming {
    object Unscheduled : ClassTiming()
    data class Scheduled(val startTime: ZonedDateTime, val endTime: ZonedDateTime) : ClassTiming()
}
