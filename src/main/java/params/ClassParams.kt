/*
 * Argument holders for booking a client into a class and for fetching class details.
 */
package params

class AddClientToClassParams(val classId: Long, val waitlist: Boolean = false)

class GetClassDetailsParams(val id: Long, val siteId: Long)

class GetClassDetailsStateParams(val id: Long, val siteId: Long)
