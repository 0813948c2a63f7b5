/*
 * Returns the quick picker state built by LocationRepository.quickPicker.
 */
package com.weldaza.fma.feature.navigation.domain.interactor

import com.weldaza.fma.feature.navigation.data.LocationRepository

class GetQuickPickerLocations(private val repository: LocationRepository) {
    suspend operator fun invoke() = repository.quickPicker()
}
