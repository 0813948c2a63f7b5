package com.weldaza.fma.testing

import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import org.robolectric.Shadows.shadowOf

/** Runs the main looper until [condition] holds: the requests finish on the server's threads. */
fun waitFor(condition: () -> Boolean) {
    // Up to 1000 rounds with a 10 ms sleep each, so it times out after roughly 10 seconds.
    repeat(1000) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        // The sleep lets server threads answer between looper runs.
        Thread.sleep(10)
    }
    throw AssertionError("timed out")
}

/** Runs the main looper until this LiveData holds a value that [accept]s, as the screen would see it. */
fun <T> LiveData<T>.await(accept: (T) -> Boolean = { true }): T {
    // Keeps every value; [accept] is tested only on the latest.
    val values = mutableListOf<T>()
    val observer = Observer<T> { values += it }
    observeForever(observer)
    try {
        waitFor { values.isNotEmpty() && accept(values.last()) }
        return values.last()
    } finally {
        // Runs on timeout too, so no observer outlives the call.
        removeObserver(observer)
    }
}
