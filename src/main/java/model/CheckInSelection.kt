package model

/** The booked class a check-in is for, with the flags its breadcrumbs carry. */
data class CheckInSelection(
    val siteId: String,
    val classId: Long,
    val checkedIn: Boolean,
    val isEnrollment: Boolean,
    val isLivestream: Boolean,
    val isPickASpot: Boolean,
)
