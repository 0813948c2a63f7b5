package com.weldaza.fma.feature.splash.domain.interactor

import com.weldaza.fma.feature.navigation.domain.interactor.SelectGym
import pickerstate.PickerState

/** Sets the app up for the gym the user chose. */
class InitializeApplicationData(private val selectGym: SelectGym) {
    sealed class Params {
        data class GymSelection(val gymId: Long) : Params()
    }

    /**
     * The when is exhaustive over the sealed params, so a new subclass will not compile until it
     * is handled here.
     */
    suspend operator fun invoke(params: Params): PickerState = when (params) {
        is Params.GymSelection -> selectGym(params.gymId)
    }
}
