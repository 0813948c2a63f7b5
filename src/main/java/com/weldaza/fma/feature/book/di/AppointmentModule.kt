/*
 * Koin module registering AppointmentDetailsModel as a view model built without dependencies.
 */
package com.weldaza.fma.feature.book.di

import com.weldaza.fma.feature.book.presentation.viewmodel.AppointmentDetailsModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val appointmentModule = module {
    viewModel { AppointmentDetailsModel() }
}
