package com.weldaza.fma.di

import com.weldaza.fma.core.di.networkModule
import com.weldaza.fma.feature.book.di.appointmentModule

/** Every Koin module of the app, started by the Application. */
val appModules = listOf(
    networkModule,
    appointmentModule,
)
