package analytics

/**
 * Status text attached to a breadcrumb: an attempt, then its success or failure.
 */
object BreadcrumbStatus {
    const val attempt = "attempt"
    const val success = "success"
    const val failure = "failure"
}

/** The page title as a breadcrumb view name: trimmed, lower case, words joined by underscores. */
fun formatViewName(pageTitle: String): String = pageTitle.trim().lowercase().replace(Regex("\\s+"), "_")
