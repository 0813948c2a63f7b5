/*
 * Turns a breadcrumb's fields into a name plus an attribute map and passes both to Timber and New
 * Relic. The two logBreadcrumb overloads differ only in which attributes they fill. The first
 * names the breadcrumb by eventName, and the second by category. Both route through record.
 */
package logging

import com.mindbodyonline.lumber.breadcrumb.NewRelicLog
import com.newrelic.agent.android.NewRelic
import timber.log.Timber

/** Records breadcrumbs through the New Relic agent (a no-op until the agent starts) and Timber. */
object NewRelicLogger {
    /**
     * Booleans and programId go in as values, and the breadcrumb type as its enum constant's name.
     */
    fun logBreadcrumb(
        eventName: String,
        breadCrumbType: NewRelicLog.BreadcrumbType,
        eventSource: String? = null,
        viewName: String,
        classType: String? = null,
        bookingStatus: String? = null,
        programId: Long? = null,
        isVideoPurchase: Boolean,
        isPickASpot: Boolean,
        isEnrollment: Boolean,
        errorMessage: String? = null,
        destinationSource: String? = null,
    ) = record(
        eventName,
        "type" to breadCrumbType.name, "eventSource" to eventSource, "viewName" to viewName,
        "classType" to classType, "bookingStatus" to bookingStatus, "programId" to programId,
        "isVideoPurchase" to isVideoPurchase, "isPickASpot" to isPickASpot, "isEnrollment" to isEnrollment,
        "errorMessage" to errorMessage, "destinationSource" to destinationSource,
    )

    fun logBreadcrumb(
        sessionId: String,
        type: NewRelicLog.BreadcrumbType,
        context: String,
        device: String,
        category: String,
        status: String,
        hasReservation: Boolean,
        isWaitlisted: Boolean,
        mustPay: Boolean,
        errorMessage: String? = null,
    ) = record(
        category,
        "sessionId" to sessionId, "type" to type.name, "context" to context, "device" to device,
        "status" to status, "hasReservation" to hasReservation, "isWaitlisted" to isWaitlisted,
        "mustPay" to mustPay, "errorMessage" to errorMessage,
    )

    private fun record(name: String, vararg attributes: Pair<String, Any?>) {
        // Drops null-valued attributes, so absent optional values are left out rather than sent as
        // null. For example, errorMessage = null leaves no errorMessage key. On a duplicate key,
        // toMap keeps the last value.
        val present = attributes.mapNotNull { (key, value) -> value?.let { key to it } }.toMap()
        Timber.d("Breadcrumb %s %s", name, present)
        NewRelic.recordBreadcrumb(name, present)
    }
}
