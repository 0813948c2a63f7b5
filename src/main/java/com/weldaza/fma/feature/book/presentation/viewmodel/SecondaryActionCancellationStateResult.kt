/*
 * Asks the view model for the cancellation state of a booked class, using a cancellation request
 * built from the class's visit id.
 */
package com.weldaza.fma.feature.book.presentation.viewmodel

import cancellation.CancellationRequest
import classdata.ClassBookingState
import classdata.ClassEntity
import com.weldaza.fma.feature.book.presentation.result.VisitCancellationState

/**
 * The caller must pass a class whose state is ClassStateInfo, because any other state makes the
 * cast throw ClassCastException.
 */
private suspend fun ClassDetailViewModel.secondaryActionCancellationStateResult(classEntity: ClassEntity): VisitCancellationState =
    visitCancellationState(
        CancellationRequest((classEntity.state as ClassBookingState.ClassStateInfo).visitId)
    )
