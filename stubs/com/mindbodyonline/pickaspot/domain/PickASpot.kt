// Stand-in for the pick-a-spot library's domain types (not served by any registry).
package com.mindbodyonline.pickaspot.domain

/** Whether a class lets clients pick a spot, and how many spots are still free. */
sealed class PickASpotStatus {
    data class Enabled(val availableSpots: Int) : PickASpotStatus()
    object Disabled : PickASpotStatus()
}

@JvmInline value class ReservationId(val value: String)

@JvmInline value class SpotId(val value: Int)

@JvmInline value class VisitId(val value: String)

/** The spot held by one visit. */
data class SpotReservation(val spotId: SpotId)

/** Whether the spot picker can be offered for a class. */
sealed class PickASpotState {
    object Available : PickASpotState()
    object Unavailable : PickASpotState()
}
