package com.weldaza.fma.feature.common.widget

import android.widget.TextView
import com.google.android.material.textfield.TextInputLayout

/** Clears the error on this field and on the TextInputLayout around it. */
fun TextView.resetError() {
    error = null
    // Walks up the parents and clears only the nearest TextInputLayout.
    generateSequence(parent) { it.parent }.filterIsInstance<TextInputLayout>().firstOrNull()?.error = null
}
