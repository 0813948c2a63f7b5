package com.weldaza.fma.testing

import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import org.robolectric.Shadows.shadowOf

/** Runs the main looper until this LiveData holds a value that [accept]s, as the screen would see it. */
fun <T> LiveData<T>.await(accept: (T) -> Boolean = { true }): T {
    val values = mutableListOf<T>()
    val observer = Observer<T> { values += it }
    observeForever(observer)
    try {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            values.lastOrNull()?.takeIf(accept)?.let { return it }
            Thread.sleep(10)
        }
        throw AssertionError("no accepted value; saw $values")
    } finally {
        removeObserver(observer)
    }
}
