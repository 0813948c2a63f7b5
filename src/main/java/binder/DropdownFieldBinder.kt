package binder

import android.widget.AutoCompleteTextView
import com.google.android.material.textfield.TextInputLayout
import com.weldaza.fma.core.functional.AutoCompleteAdapter
import com.weldaza.fma.feature.profile.presentation.ProfileState

/** Shows a dropdown field's state with a fresh adapter, which also validates typed text. */
object DropdownFieldBinder {
    fun <T> bind(
        state: ProfileState.Field,
        layout: TextInputLayout,
        editText: AutoCompleteTextView,
        adapterProvider: () -> AutoCompleteAdapter<T>,
    ) {
        val adapter = adapterProvider()
        editText.setAdapter(adapter)
        editText.validator = adapter
        if (editText.text.toString() != state.text()) editText.setText(state.text(), false)
        layout.show(state)
    }
}
