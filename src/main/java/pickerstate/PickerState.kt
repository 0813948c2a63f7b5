package pickerstate

/** The gym the app is set up for. */
data class PickerState(val selectedGymId: Long?)
