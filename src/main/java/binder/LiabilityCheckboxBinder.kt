package binder

import android.view.View
import android.widget.CompoundButton
import com.weldaza.fma.feature.profile.presentation.ProfileState

/** The liability waiver checkbox, bound as any checkbox field; its state is disabled once agreed. */
object LiabilityCheckboxBinder {
    fun bind(state: ProfileState.Field, layout: View, checkbox: CompoundButton, listener: CompoundButton.OnCheckedChangeListener) =
        CheckboxFieldBinder.bind(state, layout, checkbox, listener)
}
