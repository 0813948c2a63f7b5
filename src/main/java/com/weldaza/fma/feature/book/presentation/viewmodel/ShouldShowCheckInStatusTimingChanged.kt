/*
 * Handles class changes for the check-in status: it derives whether the class is booked, how many
 * minutes remain until it starts, and whether it is in progress, writes these to shared cells, and
 * then computes the status together with the studio's check-in window cell.
 */
package com.weldaza.fma.feature.book.presentation.viewmodel

import androidx.lifecycle.MediatorLiveData
import classdata.ClassBookingState
import classdata.ClassEntity
import classdata.ClassTiming
import java.time.ZonedDateTime
import java.time.temporal.ChronoUnit
import kotlin.jvm.internal.Ref

private class ShouldShowCheckInStatusTimingChanged(
    private val isBooked: Ref.BooleanRef,
    private val remainingTimeToStartInMinutes: Ref.IntRef,
    private val isClassInProgress: Ref.BooleanRef,
    private val liveData: MediatorLiveData<Boolean>,
    private val checkInWindowInMinutes: Ref.IntRef
) : Function1<ClassEntity?, Unit> {
    override fun invoke(classEntity: ClassEntity?) {
        // Only ClassStateInfo counts as booked, so a null class or any other state gives false.
        isBooked.element = classEntity?.state is ClassBookingState.ClassStateInfo
        remainingTimeToStartInMinutes.element = when (val classTiming = classEntity?.timing) {
            // A null class and unscheduled timing both count as 0 minutes remaining.
            null, is ClassTiming.Unscheduled -> 0

            is ClassTiming.Scheduled -> classTiming.startTime.run {
                // The minute count is truncated toward zero and is negative after the start; for
                // example, a start 90 s from now gives 1, and a start 90 s ago gives -1.
                ChronoUnit.MINUTES.between(ZonedDateTime.now(), this)
            }
        }.toInt()
        isClassInProgress.element = when (val classTiming = classEntity?.timing) {
            null, is ClassTiming.Unscheduled -> false

            is ClassTiming.Scheduled -> {
                val now = ZonedDateTime.now()
                // Both bounds are exclusive, so at exactly the start or end time the class is not
                // in progress.
                now.isAfter(classTiming.startTime) && now.isBefore(classTiming.endTime)
            }
        }
        liveData.value = computeCheckInStatus(
            isBooked,
            remainingTimeToStartInMinutes,
            checkInWindowInMinutes,
            isClassInProgress
        )
    }
}
