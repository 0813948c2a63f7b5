package com.weldaza.fma.feature.common.view

import android.os.SystemClock
import android.view.View

/** Clicks this close after the last handled one are ignored, so a double tap acts once. */
private const val SAFE_CLICK_INTERVAL_MS = 600L

/** Sets a click listener that ignores repeated clicks within [SAFE_CLICK_INTERVAL_MS]. */
fun View.setSafeClickListener(action: () -> Unit) {
    var lastClick: Long? = null
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        if (lastClick.let { it == null || now - it >= SAFE_CLICK_INTERVAL_MS }) {
            lastClick = now
            action()
        }
    }
}
