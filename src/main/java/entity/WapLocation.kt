package entity

/** One of the studio's locations, as the server lists it. */
data class WapLocation(
    val id: Long,
    val name: String,
    val latitude: Double,
    val longitude: Double,
)
