package com.weldaza.fma.feature.empty.presentation.viewmodel

import androidx.lifecycle.ViewModel

/** The empty screen shown when a class fails to load. */
class EmptyScreenViewModel : ViewModel()
