package quickpicker

import entity.WapLocation
import pickerstate.PickerState

/** The quick picker's list: the favourite and selected locations, and whether others exist. */
data class QuickPickerState(
    val locations: List<WapLocation>,
    val pickerState: PickerState,
    val showOtherLocationsButton: Boolean,
)
