package com.weldaza.fma.feature.common.text

import android.text.Editable
import android.view.inputmethod.BaseInputConnection

/** Commits any text the keyboard is still composing, so what is read next is final. */
fun Editable.freeze() {
    // Only the composing spans are removed; the typed characters stay.
    BaseInputConnection.removeComposingSpans(this)
}
