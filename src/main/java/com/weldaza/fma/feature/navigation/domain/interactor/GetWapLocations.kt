/*
 * Loads the location list through LocationRepository.locations and returns it unchanged.
 */
package com.weldaza.fma.feature.navigation.domain.interactor

import com.weldaza.fma.feature.navigation.data.LocationRepository
import entity.WapLocation
import request.WapLocationRequest

class GetWapLocations(private val repository: LocationRepository) {
    suspend operator fun invoke(request: WapLocationRequest): List<WapLocation> = repository.locations()
}
