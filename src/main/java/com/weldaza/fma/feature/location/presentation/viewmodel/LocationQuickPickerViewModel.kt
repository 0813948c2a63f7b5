/*
 * Loads the quick-picker locations as soon as the ViewModel is created and exposes them, with
 * their loading status, through LiveData. One coroutine fetch fills a private state holder and a
 * status event source. The public locations, currentLocationId and showOtherLocationsButton
 * streams are mapped from that state, and loading is mapped from the status.
 */
package com.weldaza.fma.feature.location.presentation.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import quickpicker.QuickPickerState
import com.weldaza.fma.core.functional.SingleLiveEvent
import com.weldaza.fma.feature.navigation.domain.interactor.GetQuickPickerLocations
import com.weldaza.fma.feature.navigation.domain.interactor.SelectGym
import com.weldaza.fma.feature.navigation.domain.interactor.UpdateLocationFavoriteStatus
import kotlinx.coroutines.launch
import loadstate.LoadState
import java.lang.Exception

class LocationQuickPickerViewModel(
    private val getQuickPickerLocations: GetQuickPickerLocations,
    private val updateLocationFavoriteStatus: UpdateLocationFavoriteStatus,
    private val selectGym: SelectGym
) : ViewModel() {

    private val stateLiveData = MutableLiveData<QuickPickerState>()
    private val eventSource = SingleLiveEvent<LoadState>()

    val status: LiveData<LoadState> = eventSource
    /**
     * True only while the latest status is Loading; Loaded and Failure both map to false, so a
     * failed fetch also clears the loading flag.
     */
    val loading: LiveData<Boolean> = status.map { it == LoadState.Loading }
    /**
     * These three mapped streams emit nothing until the first successful fetch, because
     * stateLiveData is only set after getQuickPickerLocations returns.
     */
    val locations = stateLiveData.map { it.locations }
    val currentLocationId = stateLiveData.map { it.pickerState.selectedGymId }
    val showOtherLocationsButton = stateLiveData.map { it.showOtherLocationsButton }

    init {
        // The fetch starts at construction, and refresh is private, so this class offers no public
        // way to repeat it.
        refresh()
    }

    private fun refresh() {
        viewModelScope.launch {
            // postValue hands each value to the main thread in call order, and state is posted
            // before Loaded, so an observer reacting to Loaded can already read the new locations.
            eventSource.postValue(LoadState.Loading)
            try {
                val data = getQuickPickerLocations()
                stateLiveData.postValue(data)
                eventSource.postValue(LoadState.Loaded)
            } catch (exception: Exception) {
                // Any Exception from the fetch is reported as a Failure carrying it, and
                // stateLiveData keeps its previous value, which is none on the first load.
                eventSource.postValue(LoadState.Failure(exception))
            }
        }
    }
}
