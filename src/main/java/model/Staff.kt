package model

/** A studio staff member. */
data class Staff(
    val id: Long,
    val name: String,
    val lastName: String,
    val imageUrl: String,
    val bio: String,
    val appointmentTrn: Boolean,
)
