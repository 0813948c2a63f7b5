/*
 * Check-in breadcrumb statuses as functions, and the class check-in category label.
 */
package analytics

object BreadcrumbStrings {
    fun checkInAttempted() = BreadcrumbStatus.attempt
    fun checkInSucceeded() = BreadcrumbStatus.success
    fun checkInFailed() = BreadcrumbStatus.failure
}

object ClassStrings {
    fun category() = "Class Check In"
}
