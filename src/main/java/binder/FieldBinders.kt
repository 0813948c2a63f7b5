package binder

import android.text.TextWatcher
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.CompoundButton
import android.widget.EditText
import androidx.core.view.isVisible
import com.google.android.material.textfield.TextInputLayout
import com.weldaza.fma.core.functional.AutoCompleteAdapter
import com.weldaza.fma.feature.profile.presentation.ProfileState

/** A text field; the watcher is off while the text is written, so only the user's edits report. */
object TextFieldBinder {
    fun bind(state: ProfileState.Field, layout: TextInputLayout, editText: EditText, watcher: TextWatcher) {
        editText.removeTextChangedListener(watcher)
        // Only differing text is written back, so rebinding with the same state leaves the cursor
        // where the user left it.
        if ("${editText.text}" != state.text()) editText.setText(state.text())
        editText.addTextChangedListener(watcher)
        layout.show(state)
    }
}

/** A dropdown field with a fresh adapter, which also validates typed text. */
object DropdownFieldBinder {
    /**
     * The provider runs on every bind, so each bind sets a new adapter, and the validator is that
     * same adapter.
     */
    fun <T> bind(state: ProfileState.Field, layout: TextInputLayout, editText: AutoCompleteTextView, adapterProvider: () -> AutoCompleteAdapter<T>) {
        val adapter = adapterProvider()
        editText.setAdapter(adapter)
        editText.validator = adapter
        // false writes the text without running the filter, so text set by code does not open the
        // dropdown.
        if ("${editText.text}" != state.text()) editText.setText(state.text(), false)
        layout.show(state)
    }
}

/** A checkbox field; the listener is off while the box is set, so only the user's changes report. */
object CheckboxFieldBinder {
    fun bind(state: ProfileState.Field, layout: View, checkbox: CompoundButton, listener: CompoundButton.OnCheckedChangeListener) {
        layout.isVisible = state.visible()
        checkbox.isEnabled = state.enabled()
        checkbox.error = state.error()
        checkbox.setOnCheckedChangeListener(null)
        checkbox.isChecked = state.checked()
        checkbox.setOnCheckedChangeListener(listener)
    }
}

/** The liability waiver, bound as any checkbox field (its state locks it once agreed). */
object LiabilityCheckboxBinder {
    fun bind(state: ProfileState.Field, layout: View, checkbox: CompoundButton, listener: CompoundButton.OnCheckedChangeListener) =
        CheckboxFieldBinder.bind(state, layout, checkbox, listener)
}

/**
 * Shared by text and dropdown fields: visibility, enabled state and error all follow the field's
 * state on every bind.
 */
private fun TextInputLayout.show(state: ProfileState.Field) {
    isVisible = state.visible()
    isEnabled = state.enabled()
    error = state.error()
}
