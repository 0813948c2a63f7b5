package binder

import android.view.View
import android.widget.CompoundButton
import androidx.core.view.isVisible
import com.weldaza.fma.feature.profile.presentation.ProfileState

/** Shows a checkbox field's state; the listener is off while the box is set, so no change is reported. */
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
