/*
 * Handles enrollment changes for the actions-visibility value; this listener and its sibling
 * listeners share five Boolean cells, and each one updates its own cell before recomputing the
 * value from all five with canBookActionFlags.
 */
package com.weldaza.fma.feature.book.presentation.viewmodel

import androidx.lifecycle.MediatorLiveData
import kotlin.jvm.internal.Ref

private class ShouldShowActionsEnrollmentChanged(
    private val isEnrollment: Ref.BooleanRef,
    private val liveData: MediatorLiveData<Boolean>,
    private val pickASpotDone: Ref.BooleanRef,
    private val enrollmentMobileSignUpEnabled: Ref.BooleanRef,
    private val classMobileSignUpEnabled: Ref.BooleanRef,
    private val isMessage: Ref.BooleanRef
) : Function1<Boolean, Unit> {
    override fun invoke(it: Boolean) {
        // The cell is written before the recompute so that canBookActionFlags sees the new
        // enrollment value.
        isEnrollment.element = it
        liveData.value = canBookActionFlags(
            pickASpotDone,
            isEnrollment,
            enrollmentMobileSignUpEnabled,
            classMobileSignUpEnabled,
            isMessage
        )
    }
}
