/*
 * Fixed text labels for breadcrumb events, sources and sub-sources; the screens enum carries a
 * source label per entry.
 */
package analytics

object BreadcrumbEvents {
    const val bookClass = "Book Class"
    const val cancelClass = "Cancel Class"
}

enum class BreadcrumbScreens(val source: String) {
    classDetails("Class Details"),
}

object BreadcrumbSources {
    const val waitlist = "Waitlist"
    const val classDetails = "Class Details"
}

object BreadcrumbSubSources {
    const val booking = "Booking"
    const val lateCancel = "Late Cancel"
    const val cancel = "Cancel"
}
