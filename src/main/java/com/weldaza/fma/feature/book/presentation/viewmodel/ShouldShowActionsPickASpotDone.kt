/*
 * Handles pick-a-spot results for the actions-visibility value: any result marks pick-a-spot as
 * done, then the value is recomputed from the shared cells.
 */
package com.weldaza.fma.feature.book.presentation.viewmodel

import androidx.lifecycle.MediatorLiveData
import com.mindbodyonline.pickaspot.domain.PickASpotState
import kotlin.jvm.internal.Ref

private class ShouldShowActionsPickASpotDone(
    private val pickASpotDone: Ref.BooleanRef,
    private val liveData: MediatorLiveData<Boolean>,
    private val isEnrollment: Ref.BooleanRef,
    private val enrollmentMobileSignUpEnabled: Ref.BooleanRef,
    private val classMobileSignUpEnabled: Ref.BooleanRef,
    private val isMessage: Ref.BooleanRef
) : Function1<PickASpotState, Unit> {
    override fun invoke(it: PickASpotState) {
        // Every state, not only Available, marks pick-a-spot as done, and this listener never sets
        // the flag back to false.
        pickASpotDone.element = true
        liveData.value = canBookActionFlags(
            pickASpotDone,
            isEnrollment,
            enrollmentMobileSignUpEnabled,
            classMobileSignUpEnabled,
            isMessage
        )
    }
}
