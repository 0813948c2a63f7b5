/*
 * Backs a location picker by fetching the location list for display and, when a gym id is chosen,
 * running application-data initialization for that gym and publishing the resulting picker state.
 * The three interactors come in through the constructor.
 */
package com.weldaza.fma.feature.location.presentation.viewmodel

import pickerstate.PickerState
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import request.WapLocationRequest as LocationRequest
import com.weldaza.fma.core.functional.Resource
import com.weldaza.fma.core.functional.SuspendComposeResult
import com.weldaza.fma.feature.navigation.domain.interactor.GetWapLocations
import com.weldaza.fma.feature.profile.domain.interactor.ClearLocationData
import com.weldaza.fma.feature.splash.domain.interactor.InitializeApplicationData
import entity.WapLocation as Location
import kotlinx.coroutines.launch

class LocationPickerViewModel(
    private val clearLocationData: ClearLocationData,
    private val getWapLocations: GetWapLocations,
    private val initializeApplicationData: InitializeApplicationData
) : ViewModel() {

    // Loads the locations once and emits them wrapped as a result
    val locations: LiveData<Resource<List<Location>>> = liveData {
        // The builder block runs when the LiveData first gets an active observer, and compose
        // turns the interactor call's outcome into the single Resource emitted.
        emit(SuspendComposeResult.compose { getWapLocations(LocationRequest()) })
    }

    /**
     * The mutable holder stays private, so only selectGymId can change what observers of state
     * see.
     */
    private val selectionState = MutableLiveData<PickerState>()
    val state: LiveData<PickerState> = selectionState

    var selectedGymId: Long? = null

    fun selectGymId(gymId: Long) {
        viewModelScope.launch {
            // viewModelScope runs on the main dispatcher, so value can be set directly, and the
            // launch is cancelled if the ViewModel is cleared before initialization finishes.
            selectionState.value = initializeApplicationData(InitializeApplicationData.Params.GymSelection(gymId))
        }
    }
}
