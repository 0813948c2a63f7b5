package com.weldaza.fma.feature.common.view

import android.os.SystemClock
import android.view.View

private const val SAFE_CLICK_INTERVAL_MS = 600L

/** Sets a click listener that ignores clicks within [SAFE_CLICK_INTERVAL_MS] of the last one. */
fun View.setSafeClickListener(action: () -> Unit) {
    // Each listener has its own lastClick, so views throttle independently.
    var lastClick: Long? = null
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        // elapsedRealtime ignores wall-clock changes. Example: clicks at 0, 500 and 600 ms run the
        // action at 0 and 600 only.
        if (lastClick.let { it == null || now - it >= SAFE_CLICK_INTERVAL_MS }) {
            lastClick = now
            action()
        }
    }
}
