/*
 * Selects a gym through LocationRepository.selectGym and returns the resulting PickerState.
 */
package com.weldaza.fma.feature.navigation.domain.interactor

import com.weldaza.fma.feature.navigation.data.LocationRepository

class SelectGym(private val repository: LocationRepository) {
    suspend operator fun invoke(gymId: Long) = repository.selectGym(gymId)
}
