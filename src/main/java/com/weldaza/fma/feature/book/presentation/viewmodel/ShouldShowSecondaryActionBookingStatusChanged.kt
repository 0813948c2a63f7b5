/*
 * Handles class changes for the secondary action: it sorts the booking state into bookable and
 * booked-or-waitlisted flags in shared cells, then recomputes visibility from these and the
 * settings cells.
 */
package com.weldaza.fma.feature.book.presentation.viewmodel

import androidx.lifecycle.MediatorLiveData
import classdata.ClassBookingState
import classdata.ClassEntity
import kotlin.jvm.internal.Ref

private class ShouldShowSecondaryActionBookingStatusChanged(
    private val isBookable: Ref.BooleanRef,
    private val isBookedOrWaitlisted: Ref.BooleanRef,
    private val liveData: MediatorLiveData<Boolean>,
    private val isBookMultipleEnabled: Ref.BooleanRef,
    private val isFitmetrix: Ref.BooleanRef,
    private val isPickASpotEnabled: Ref.BooleanRef,
    private val viewModel: ClassDetailViewModel
) : Function1<ClassEntity?, Unit> {
    override fun invoke(it: ClassEntity?) {
        val state = it?.state
        // Bookable and Waitlistable both count as bookable, and a null class makes both flags
        // false.
        isBookable.element = state is ClassBookingState.Bookable || state is ClassBookingState.Waitlistable
        // For example, Waitlisted gives bookable false and booked-or-waitlisted true, and a state
        // of another kind sets both flags to false.
        isBookedOrWaitlisted.element = state is ClassBookingState.ClassStateInfo || state is ClassBookingState.Waitlisted
        liveData.value = canShowSecondaryAction(
            isBookMultipleEnabled,
            isBookable,
            isFitmetrix,
            isPickASpotEnabled,
            viewModel,
            isBookedOrWaitlisted
        )
    }
}
