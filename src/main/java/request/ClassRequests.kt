/*
 * Request bodies: booking names only the class, while check-in also names the site.
 */
package request

class BookClassRequest(val classId: Long)

class CheckInRequest(val siteId: String, val classId: Long)
