package com.weldaza.fma.feature.book.presentation.viewmodel

import androidx.lifecycle.ViewModel

/** The appointment details screen's view model; the screen's data comes from its args. */
class AppointmentDetailsModel : ViewModel()
