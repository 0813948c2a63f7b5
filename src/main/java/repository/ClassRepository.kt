/*
 * A suspending contract for booking or cancelling a class for a user, with a flag for the waitlist
 * case.
 */
package repository

interface ClassRepository {
    suspend fun cancelClass(siteId: String, userId: String, visitId: String, isWaitlist: Boolean)

    suspend fun bookClass(siteId: String, userId: String, classId: Long, isWaitlist: Boolean)
}
