// Stand-in for the breadcrumb library's NewRelicLog (not served by any registry): the breadcrumb kinds.
package com.mindbodyonline.lumber.breadcrumb

object NewRelicLog {
    enum class BreadcrumbType { FEATURE, SCREEN_VIEW }
}
