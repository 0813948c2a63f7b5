// Stand-in for the pick-a-spot library's picker result (not served by any registry).
package com.mindbodyonline.pickaspot.ui.result

/** What the spot picker returns: a held spot, a full class, or a cancelled pick. */
sealed class ReservationResult {
    data class Reserved(val reservationId: String, val spotId: Int) : ReservationResult()
    object Full : ReservationResult()
    object Cancelled : ReservationResult()
}
