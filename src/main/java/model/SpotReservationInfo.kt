package model

import com.mindbodyonline.pickaspot.domain.SpotReservation

/** The reserved spot number the class screen shows; null when no spot is held. */
data class SpotReservationInfo(val spotNumber: Int?)

/**
 * A null reservation or a null spot id gives a null spot number.
 */
fun SpotReservation?.toSpotReservationInfo() = SpotReservationInfo(this?.spotId?.value)
