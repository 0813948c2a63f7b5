/*
 * Retrofit calls for the location list and for the selection, which is read with GET and replaced
 * with PUT. The PUT reply is the LocationSelection that LocationRepository reads the selected gym
 * from.
 */
package com.weldaza.fma.feature.navigation.data

import entity.WapLocation
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PUT

interface LocationService {
    @GET("locations")
    suspend fun locations(): List<WapLocation>

    @GET("locations/selection")
    suspend fun selection(): LocationSelection

    @PUT("locations/selection")
    suspend fun select(@Body selection: LocationSelection): LocationSelection
}

/** The selected gym and the favourite locations kept for this app. */
data class LocationSelection(val selectedGymId: Long?, val favoriteIds: List<Long> = emptyList())
