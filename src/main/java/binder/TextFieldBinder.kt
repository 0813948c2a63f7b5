package binder

import android.text.TextWatcher
import android.widget.EditText
import androidx.core.view.isVisible
import com.google.android.material.textfield.TextInputLayout
import com.weldaza.fma.feature.profile.presentation.ProfileState

/** Shows a text field's state; the watcher is off while the text is written, so no edit is reported. */
object TextFieldBinder {
    fun bind(state: ProfileState.Field, layout: TextInputLayout, editText: EditText, watcher: TextWatcher) {
        editText.removeTextChangedListener(watcher)
        if (editText.text.toString() != state.text()) editText.setText(state.text())
        editText.addTextChangedListener(watcher)
        layout.show(state)
    }
}

internal fun TextInputLayout.show(state: ProfileState.Field) {
    isVisible = state.visible()
    isEnabled = state.enabled()
    error = state.error()
}
