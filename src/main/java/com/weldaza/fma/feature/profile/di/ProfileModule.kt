/*
 * Registers with Koin one ProfileService created from the shared Retrofit instance, and the
 * edit-profile view model, given two injected dependencies and the app context.
 */
package com.weldaza.fma.feature.profile.di

import com.weldaza.fma.feature.profile.EditSubscriberClientProfileViewModel
import com.weldaza.fma.feature.profile.data.ProfileService
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import retrofit2.Retrofit

val profileModule = module {
    single { get<Retrofit>().create(ProfileService::class.java) }
    viewModel { EditSubscriberClientProfileViewModel(get(), get(), androidContext()) }
}
