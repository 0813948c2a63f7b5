/*
 * Checks three location view models taken from the rule's graph. The first is the full picker's
 * list and gym selection. The second is the quick picker's favourites, loading flag and single
 * failure. The third is the proof-of-concept picker's handling of a repeated point. LiveData
 * values are read with await, with an optional condition to wait for.
 */
package com.weldaza.fma.feature.location

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.weldaza.fma.core.functional.Resource
import com.weldaza.fma.feature.location.presentation.viewmodel.LocationPickerPOCViewModel
import com.weldaza.fma.feature.location.presentation.viewmodel.LocationPickerViewModel
import com.weldaza.fma.feature.location.presentation.viewmodel.LocationQuickPickerViewModel
import com.weldaza.fma.testing.StudioServerRule
import com.weldaza.fma.testing.await
import loadstate.LoadState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import pickerstate.PickerState

@RunWith(AndroidJUnit4::class)
class LocationViewModelsTest {
    @get:Rule val studio = StudioServerRule()

    @Test
    fun pickerListsTheLocationsAndSelectsAGym() {
        val viewModel = studio.get<LocationPickerViewModel>()
        val locations = viewModel.locations.await() as Resource.Success
        assertEquals(listOf("Downtown", "Riverside", "Uptown"), locations.data.map { it.name })

        // Selecting gym 13 updates both the picker state and the server's locationSelection.
        viewModel.selectGymId(13)
        assertEquals(PickerState(13), viewModel.state.await())
        assertEquals(13, studio.server.state.getAsJsonObject("locationSelection")["selectedGymId"].asInt)
    }

    @Test
    fun quickPickerShowsFavouritesAndSelectedGym() {
        // Creating the view model while the server is held lets the test see loading become true
        // before any answer arrives.
        val viewModel = synchronized(studio.server) {
            studio.get<LocationQuickPickerViewModel>().apply { loading.await { it } }
        }
        // The favourites are 11 and 12. Once loading ends, the current location is 11 and the
        // other-locations button is shown.
        assertEquals(listOf(11L, 12L), viewModel.locations.await().map { it.id })
        viewModel.loading.await { !it }
        assertEquals(11L, viewModel.currentLocationId.await())
        assertTrue(viewModel.showOtherLocationsButton.await())
    }

    @Test
    fun quickPickerFailurePostsOnce() {
        studio.pointAtClosedPort()
        val viewModel = studio.get<LocationQuickPickerViewModel>()
        // The status must reach a Failure when requests go to a closed port.
        viewModel.status.await { it is LoadState.Failure }
        // A later observer does not get the same failure again.
        var replayed = false
        viewModel.status.observeForever { replayed = true }
        assertEquals(false, replayed)
    }

    @Test
    fun pocShiftsARepeatedPoint() {
        val viewModel = studio.get<LocationPickerPOCViewModel>()
        // Selecting the same point twice moves it by 1e-7 in both coordinates: 40.7 becomes
        // 40.7000001 and -74.0 becomes -73.9999999.
        viewModel.selectLocation(40.7, -74.0)
        assertEquals(40.7, viewModel.getSelectedLatLong().await().latitude, 0.0)
        viewModel.selectLocation(40.7, -74.0)
        val shifted = viewModel.getSelectedLatLong().await { it.latitude != 40.7 }
        assertEquals(40.7000001, shifted.latitude, 1e-9)
        assertEquals(-73.9999999, shifted.longitude, 1e-9)
    }
}
