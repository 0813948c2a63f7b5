/*
 * Handles studio settings for the actions-visibility value: it copies both mobile sign-up flags
 * into their shared cells, then recomputes the value from all the cells.
 */
package com.weldaza.fma.feature.book.presentation.viewmodel

import androidx.lifecycle.MediatorLiveData
import kotlin.jvm.internal.Ref
import settings.StudioSettings

private class ShouldShowActionsSignUpSettingsChanged(
    private val classMobileSignUpEnabled: Ref.BooleanRef,
    private val enrollmentMobileSignUpEnabled: Ref.BooleanRef,
    private val liveData: MediatorLiveData<Boolean>,
    private val pickASpotDone: Ref.BooleanRef,
    private val isEnrollment: Ref.BooleanRef,
    private val isMessage: Ref.BooleanRef
) : Function1<StudioSettings, Unit> {
    override fun invoke(it: StudioSettings) {
        // Both flags are copied before the single recompute, so canBookActionFlags sees the pair
        // from the same settings emission.
        classMobileSignUpEnabled.element = it.classMobileSignUpEnabled
        enrollmentMobileSignUpEnabled.element = it.enrollmentMobileSignUpEnabled
        liveData.value = canBookActionFlags(
            pickASpotDone,
            isEnrollment,
            enrollmentMobileSignUpEnabled,
            classMobileSignUpEnabled,
            isMessage
        )
    }
}
