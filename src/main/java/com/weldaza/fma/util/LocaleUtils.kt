package com.weldaza.fma.util

import java.util.Locale

/**
 * Compares only the region code; language and variant play no part.
 */
object LocaleUtils {
    /** Only the United States, Liberia and Myanmar measure distance in miles. */
    fun usesMetric(locale: Locale): Boolean = locale.country !in setOf("US", "LR", "MM")
}
