package com.weldaza.fma.feature.book.presentation.viewmodel

import androidx.lifecycle.MediatorLiveData
import classdata.ClassBookingState
import classdata.ClassEntity
import com.weldaza.kaiafit.R
import kotlin.jvm.internal.Ref

/*
 * The rules of ClassDetailViewModel's mediators, over the shared refs that the helper observers in
 * this package write.
 */

/** shouldShowActions: the booking setting of the class's kind is on, the spot status is known, and a class without a note is loaded. */
internal fun canBookActionFlags(
    pickASpotDone: Ref.BooleanRef,
    isEnrollment: Ref.BooleanRef,
    enrollmentMobileSignUpEnabled: Ref.BooleanRef,
    classMobileSignUpEnabled: Ref.BooleanRef,
    isMessage: Ref.BooleanRef,
): Boolean = pickASpotDone.element && !isMessage.element &&
    if (isEnrollment.element) enrollmentMobileSignUpEnabled.element else classMobileSignUpEnabled.element

/** shouldShowCheckInStatus: booked, and starting within the window or under way. */
internal fun computeCheckInStatus(
    isBooked: Ref.BooleanRef,
    remainingTimeToStartInMinutes: Ref.IntRef,
    checkInWindowInMinutes: Ref.IntRef,
    isClassInProgress: Ref.BooleanRef,
): Boolean = isBooked.element &&
    (remainingTimeToStartInMinutes.element in 0..checkInWindowInMinutes.element || isClassInProgress.element)

/**
 * shouldShowSecondaryAction: a bookable class, several bookings allowed (never for enrollments),
 * no spot picking and no family member selected; a booked or waitlisted class always.
 */
internal fun canShowSecondaryAction(
    isBookMultipleEnabled: Ref.BooleanRef,
    isBookable: Ref.BooleanRef,
    isFitmetrix: Ref.BooleanRef,
    isPickASpotEnabled: Ref.BooleanRef,
    viewModel: ClassDetailViewModel,
    isBookedOrWaitlisted: Ref.BooleanRef,
): Boolean = isBookMultipleEnabled.element && isBookable.element && !isFitmetrix.element && !isPickASpotEnabled.element &&
    viewModel.getSelectedRelatedIdentityUserId() == null || isBookedOrWaitlisted.element

/** secondaryActionText: as mapper.secondaryActionTextRes gives it for the same states. */
internal fun MediatorLiveData<Int>.updateSecondaryActionText(
    classEntityRef: Ref.ObjectRef<ClassEntity?>,
    viewModel: ClassDetailViewModel,
    pickASpot: Ref.BooleanRef,
) {
    val state = classEntityRef.element?.state
    value = when {
        // Checked first: when signed out the text is empty whatever the state.
        state == null || !viewModel.getUserLoginStatus.currentStatus() -> R.string.empty_message
        // Every ClassStateInfo counts as booked; the other states are compared by equality.
        state is ClassBookingState.ClassStateInfo -> R.string.class_cancel_booking
        state == ClassBookingState.Waitlisted -> R.string.class_leave_waitlist
        // The same conditions as canShowSecondaryAction, without the book-multiple setting.
        state == ClassBookingState.Bookable && !pickASpot.element && viewModel.getSelectedRelatedIdentityUserId() == null ->
            R.string.class_purchase_options
        else -> R.string.empty_message
    }
}
