package com.weldaza.fma.di

import com.weldaza.fma.core.di.networkModule
import com.weldaza.fma.feature.buy.di.buyModule
import com.weldaza.fma.feature.profile.di.profileModule
import com.weldaza.fma.feature.book.di.appointmentModule
import com.weldaza.fma.feature.book.di.bookModule
import com.weldaza.fma.feature.book.di.classModule
import com.weldaza.fma.feature.location.di.locationModule
import com.weldaza.fma.feature.login.di.loginModule

/** Every Koin module of the app, started by the Application. */
val appModules = listOf(
    networkModule,
    bookModule,
    profileModule,
    classModule,
    locationModule,
    loginModule,
    buyModule,
    appointmentModule,
)
