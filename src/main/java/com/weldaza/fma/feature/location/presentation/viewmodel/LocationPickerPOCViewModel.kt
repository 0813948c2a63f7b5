/*
 * Loads the location list and turns it into picker items, ranked by distance from a chosen
 * coordinate, with one item marked as selected. The items MediatorLiveData watches three sources:
 * the loaded locations, the chosen coordinate and the focused location. Whenever any of them
 * emits, the items are rebuilt from the latest value of each. selectLocation drives the coordinate
 * source, which is also what getSelectedLatLong returns. A loading error is posted as a
 * LoadState.Failure on a single-shot event.
 */
package com.weldaza.fma.feature.location.presentation.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.weldaza.fma.core.functional.SingleLiveEvent
import com.weldaza.fma.feature.navigation.domain.interactor.GetWapLocations as GetPOCWapLocations
import com.weldaza.fma.feature.navigation.domain.interactor.UpdateLocationFavoriteStatus
import com.weldaza.fma.feature.splash.domain.interactor.InitializeApplicationData
import com.weldaza.fma.util.LocaleUtils
import com.google.android.gms.maps.model.LatLng
import com.google.android.libraries.places.api.net.PlacesClient
import entity.WapLocation
import kotlinx.coroutines.launch
import loadstate.LoadState
import model.LocationListItem
import request.WapLocationRequest
import java.text.DecimalFormat
import java.util.Locale
import kotlin.math.acos
import kotlin.math.cos
import kotlin.math.sin

class LocationPickerPOCViewModel(
    private val getWapLocations: GetPOCWapLocations,
    private val initializeApplicationData: InitializeApplicationData,
    private val updateLocationFavoriteStatus: UpdateLocationFavoriteStatus,
    private val placesClient: PlacesClient,
) : ViewModel() {
    private val locations = MutableLiveData<List<WapLocation>>()
    private val items = MediatorLiveData<List<LocationListItem>>()
    /**
     * Cleared on the first successful load, so singleResult is set at most once.
     */
    private var initialLoad = true
    private val decimalFormat = DecimalFormat("#.#")
    private val latLongSource = MutableLiveData<LatLng>()
    private val selectedLatLong = MutableLiveData<LatLng>()
    private val focusedLocation = MutableLiveData<WapLocation>()
    /**
     * Becomes true when the first load returns exactly one location.
     */
    private val singleResult = MutableLiveData<Boolean>()
    private val listItems = MutableLiveData<List<Any>>()

    /**
     * In this class it only ever receives failures from refresh.
     */
    private val resultsSource =
        SingleLiveEvent<LoadState>()
    private val results: LiveData<LoadState> = resultsSource
    private val latLong: LiveData<LatLng> = latLongSource
    private val selectedLatLongLive: LiveData<LatLng> = selectedLatLong
    private val listItemsLive: LiveData<List<Any>> = listItems
    private val singleResultLive: LiveData<Boolean> = singleResult

    init {
        // Combines various values and preps them all for display in the location picker list
        var locations: List<WapLocation>? = null
        var latLong: LatLng? = null
        var focusedLocation: WapLocation? = null

        items.addSource(this.locations) {
            locations = it
            items.value = buildItems(locations, latLong, this, focusedLocation)
        }
        items.addSource(this.latLong) {
            latLong = it
            items.value = buildItems(locations, latLong, this, focusedLocation)
        }
        items.addSource(this.focusedLocation) {
            focusedLocation = it
            items.value = buildItems(locations, latLong, this, focusedLocation)
        }
        // Starts loading at construction; refresh is not called anywhere else here.
        refresh()
    }

    companion object {
        private fun buildItems(
            locations: List<WapLocation>?, latLong: LatLng?,
            model: LocationPickerPOCViewModel, focusedLocation: WapLocation?
        ): List<LocationListItem> {
            // Until the first load arrives, the list stays empty even if a coordinate is already
            // set.
            return if (locations == null) {
                emptyList()
            } else {
                val result = if (latLong != null) {
                    locations.map {
                        val distance = model.calculateDistance(
                            latLong.latitude, latLong.longitude, it
                                .latitude, it.longitude
                        )
                        // Convert distance to miles or kilometers, depending on locale
                        val locale = Locale.getDefault()
                        // The central angle times the Earth's radius gives the arc length: 6371 km
                        // or 3958.8 mi. For example, 0.01 rad becomes 63.71 km, which formats as
                        // "63.7", or 39.588 mi, which formats as "39.6".
                        val distanceInLocaleUnits =
                            if (LocaleUtils.usesMetric(locale)) 6371 * distance else 3958.8 * distance
                        val distanceFormatted = model.decimalFormat.format(distanceInLocaleUnits)
                        LocationListItem(
                            it,
                            distanceFormatted,
                            focusedLocation != null && focusedLocation.id == it.id
                        )
                    }.sortedWith { left, right ->
                        // Sort by lowest distance, read back with the locale's format that wrote it
                        model.decimalFormat.parse(left.distance).toFloat()
                            .compareTo(model.decimalFormat.parse(right.distance).toFloat())
                    }
                } else {
                    // Without a coordinate, every item gets an empty distance and the loaded order
                    // is kept.
                    locations.map {
                        LocationListItem(
                            it,
                            "",
                            focusedLocation != null && focusedLocation.id == it.id
                        )
                    }
                }
                // With no focused location, the first item becomes the default. Its position is
                // posted to selectedLatLong, which is applied later on the main thread.
                if (focusedLocation == null) {
                    val selected = result.firstOrNull()
                    if (selected != null) {
                        model.selectedLatLong.postValue(
                            LatLng(
                                selected.location.latitude,
                                selected.location.longitude
                            )
                        )
                        // Marks the item object itself, which is the same instance returned in the
                        // list.
                        selected.setSelected(true)
                    }
                }
                result
            }
        }
    }

    // Central angle in radians between two points (spherical law of cosines)
    private fun calculateDistance(
        latitude1: Double,
        longitude1: Double,
        latitude2: Double,
        longitude2: Double
    ): Double {
        // The longitude difference in radians; its sign doesn't matter because it is only passed
        // to cos.
        val theta = Math.toRadians(longitude1) - Math.toRadians(longitude2)
        var distance =
            sin(Math.toRadians(90 - latitude1)) * sin(Math.toRadians(90 - latitude2)) + cos(
                Math.toRadians(
                    90 - latitude1
                )
            ) * cos(Math.toRadians(90 - latitude2)) * cos(
                theta
            )
        // The result is an angle in [0, π], and 0 means the same point; rounding can take the
        // cosine just past ±1, so it is clamped first.
        distance = acos(distance.coerceIn(-1.0, 1.0))
        // Returned in radians; buildItems turns it into a distance.
        return distance
    }

    private fun refresh() {
        viewModelScope.launch {
            try {
                val request = WapLocationRequest()

                // Sends a default request; any exception from here on is reported instead of
                // thrown.
                val data = getWapLocations(request)
                if (initialLoad) {
                    initialLoad = false
                    singleResult.postValue(data.size == 1)
                }
                locations.postValue(data)
            } catch (e: Exception) {
                // The previous locations and items stay as they were.
                resultsSource.postValue(LoadState.Failure(e))
            }
        }
    }

    /**
     * Returns the stream that selectLocation feeds, not selectedLatLong, which holds the default
     * item's position.
     */
    fun getSelectedLatLong(): LiveData<LatLng> {
        return latLong
    }

    fun selectLocation(latitude: Double, longitude: Double) {
        var selected = LatLng(latitude, longitude)
        // The check uses the last value already applied; a postValue not yet delivered isn't seen.
        // For example, picking 10.0, 20.0 again after it was applied sends 10.0000001, 20.0000001.
        if (latitude == latLong.value?.latitude && longitude == latLong.value?.longitude) {
            // Offset the coordinates slightly when they match the current value
            selected = LatLng(latitude + .0000001, longitude + .0000001)
        }
        // The mediator's latLong source picks this up and re-ranks the items from the new point.
        latLongSource.postValue(selected)
    }

    fun selectFirstLocation() {
        // Does nothing until the items have been built at least once.
        val first = items.value?.firstOrNull()
        first?.location?.let { selectLocation(it.latitude, it.longitude) }
    }
}
