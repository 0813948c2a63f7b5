package com.weldaza.fma.feature.navigation.data

import pickerstate.PickerState
import quickpicker.QuickPickerState

class LocationRepository(private val service: LocationService) {
    suspend fun locations() = service.locations()

    /** The favourites and the selected gym, in the studio's order; the others sit behind a button. */
    suspend fun quickPicker(): QuickPickerState {
        val all = service.locations()
        val selection = service.selection()
        // E.g. all [1, 2, 3, 4], favourites [2], selected 4: shown is [2, 4] and the button flag
        // is true.
        val shown = all.filter { it.id in selection.favoriteIds || it.id == selection.selectedGymId }
        return QuickPickerState(shown, PickerState(selection.selectedGymId), shown.size < all.size)
    }

    /**
     * Reports the selected id as the server echoed it back.
     */
    suspend fun selectGym(gymId: Long) = PickerState(service.select(LocationSelection(gymId)).selectedGymId)
}
