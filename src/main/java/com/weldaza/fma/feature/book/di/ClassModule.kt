/*
 * Wires the class detail screen into Koin. ClassService and SpotApi are Retrofit proxies, and the
 * ClassRepositoryImpl over them is a singleton; each use case is a factory, so every injection
 * gets a fresh instance. Every get() is resolved by the type the constructor expects. Types not
 * declared here, such as Retrofit and SessionStore, must come from another loaded module, or
 * resolution fails when the view model is first created.
 */
package com.weldaza.fma.feature.book.di

import com.mindbodyonline.pickaspot.domain.usecase.ConfirmReservation
import com.mindbodyonline.pickaspot.domain.usecase.GetReservation
import com.mindbodyonline.pickaspot.domain.usecase.IsPickASpotClass
import com.mindbodyonline.pickaspot.domain.usecase.SpotApi
import com.weldaza.fma.feature.book.data.ClassRepositoryImpl
import com.weldaza.fma.feature.book.domain.interactor.AddClassesToCalendar
import com.weldaza.fma.feature.book.domain.interactor.AddClientToClass
import com.weldaza.fma.feature.book.domain.interactor.GetClassDetails
import com.weldaza.fma.feature.book.domain.interactor.GetClassDetailsState
import com.weldaza.fma.feature.book.domain.interactor.GetClassSettings
import com.weldaza.fma.feature.book.domain.interactor.GetUserCalendars
import com.weldaza.fma.feature.book.domain.interactor.GetVisitCancellationState
import com.weldaza.fma.feature.book.domain.interactor.SignInClient
import com.weldaza.fma.feature.book.presentation.viewmodel.ClassDetailViewModel
import com.weldaza.fma.feature.familyaccounts.domain.GetSelectedSubscriberClientId
import com.weldaza.fma.feature.familyaccounts.domain.interactor.GetSelectedRelatedIdentityUserId
import com.weldaza.fma.feature.familyaccounts.domain.interactor.HasRelatedUsers
import com.weldaza.fma.feature.navigation.domain.interactor.GetLocationMode
import com.weldaza.fma.feature.navigation.domain.interactor.GetSubscriberClientHasRequiredInfo
import com.weldaza.fma.feature.profile.domain.interactor.CancelClass
import com.weldaza.fma.feature.profile.domain.interactor.GetIdentityUserFirstName
import com.weldaza.fma.feature.profile.domain.interactor.GetUserLoginStatus
import com.weldaza.fma.feature.video.domain.interactor.BuildUriWithNonce
import com.weldaza.kaiafit.R
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import repository.ClassRepository
import retrofit2.Retrofit
import service.ClassService

/** The class details: services, repository, use cases, pick-a-spot and the view model. */
val classModule = module {
    // Singletons: one proxy per service, which the repository and use cases below share.
    single<ClassService> { get<Retrofit>().create(ClassService::class.java) }
    single<SpotApi> { get<Retrofit>().create(SpotApi::class.java) }
    single<ClassRepository> { ClassRepositoryImpl(get(), get()) }
    // Factories from here on: Koin builds a new instance each time one is injected.
    factory { GetSelectedSubscriberClientId(get()) }
    factory { GetSelectedRelatedIdentityUserId(get()) }
    factory { GetUserLoginStatus(get()) }
    factory { GetClassDetails(get(), get()) }
    factory { GetClassDetailsState(get()) }
    factory { GetClassSettings(get()) }
    factory { GetLocationMode(get()) }
    factory { GetSubscriberClientHasRequiredInfo(get(), get()) }
    // The site id is read from a string resource when the use case is created, so every booking
    // goes to this one configured site.
    factory { AddClientToClass(get(), get(), androidContext().getString(R.string.studio_site_id)) }
    factory { GetVisitCancellationState(get()) }
    factory { SignInClient(get(), get()) }
    factory { CancelClass(get(), get()) }
    factory { BuildUriWithNonce(get()) }
    factory { IsPickASpotClass(get()) }
    factory { GetReservation(get()) }
    factory { ConfirmReservation(get()) }
    // These four take no constructor dependencies.
    factory { GetUserCalendars() }
    factory { AddClassesToCalendar() }
    factory { HasRelatedUsers() }
    factory { GetIdentityUserFirstName() }
    // Koin fills the twenty positional get() calls by each parameter's type, so their count must
    // match the constructor's. Reordering the parameters is harmless unless two of them share a
    // type.
    viewModel {
        ClassDetailViewModel(
            get(), get(), get(), get(), get(), get(), get(), get(), get(), get(),
            get(), get(), get(), get(), get(), get(), get(), get(), get(), get(),
        )
    }
}
