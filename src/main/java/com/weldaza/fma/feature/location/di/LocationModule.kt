/*
 * Declares the Koin bindings for the location feature: one LocationService built from the shared
 * Retrofit, one LocationRepository over it, new interactors on each injection, and three view
 * models whose arguments Koin resolves by type. The Places client is a single built once. If
 * initialising the SDK or creating the client throws, runCatching falls back to
 * UnavailablePlacesClient.create(), so the graph still resolves.
 */
package com.weldaza.fma.feature.location.di

import com.google.android.libraries.places.api.Places
import com.weldaza.fma.feature.location.presentation.viewmodel.LocationPickerPOCViewModel
import com.weldaza.fma.feature.location.presentation.viewmodel.LocationPickerViewModel
import com.weldaza.fma.feature.location.presentation.viewmodel.LocationQuickPickerViewModel
import com.weldaza.fma.feature.navigation.data.LocationRepository
import com.weldaza.fma.feature.navigation.data.LocationService
import com.weldaza.fma.feature.navigation.domain.interactor.GetQuickPickerLocations
import com.weldaza.fma.feature.navigation.domain.interactor.GetWapLocations
import com.weldaza.fma.feature.navigation.domain.interactor.SelectGym
import com.weldaza.fma.feature.navigation.domain.interactor.UpdateLocationFavoriteStatus
import com.weldaza.fma.feature.profile.domain.interactor.ClearLocationData
import com.weldaza.fma.feature.splash.domain.interactor.InitializeApplicationData
import com.weldaza.kaiafit.R
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import placesstub.UnavailablePlacesClient
import retrofit2.Retrofit

val locationModule = module {
    // Needs a Retrofit binding from another module.
    single { get<Retrofit>().create(LocationService::class.java) }
    single { LocationRepository(get()) }
    // factory builds a new instance on every injection, unlike single.
    factory { GetWapLocations(get()) }
    factory { GetQuickPickerLocations(get()) }
    factory { SelectGym(get()) }
    factory { UpdateLocationFavoriteStatus() }
    factory { ClearLocationData() }
    factory { InitializeApplicationData(get()) }
    single {
        runCatching {
            // The API key comes from a string resource, and this initialisation runs the first
            // time the client is requested.
            Places.initializeWithNewPlacesApiEnabled(androidContext(), androidContext().getString(R.string.places_api_key))
            Places.createClient(androidContext())
        }.getOrElse { UnavailablePlacesClient.create() }
    }
    // Each get() is matched by the parameter's type, so the number of get() calls must follow the
    // constructor.
    viewModel { LocationPickerViewModel(get(), get(), get()) }
    viewModel { LocationQuickPickerViewModel(get(), get(), get()) }
    viewModel { LocationPickerPOCViewModel(get(), get(), get(), get()) }
}
