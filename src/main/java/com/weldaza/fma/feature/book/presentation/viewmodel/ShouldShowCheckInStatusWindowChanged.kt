/*
 * Handles studio settings for the check-in status: it stores the check-in window in its shared
 * cell, then recomputes the status from that cell and the booking and timing cells.
 */
package com.weldaza.fma.feature.book.presentation.viewmodel

import androidx.lifecycle.MediatorLiveData
import kotlin.jvm.internal.Ref
import settings.StudioSettings

private class ShouldShowCheckInStatusWindowChanged(
    private val checkInWindowInMinutes: Ref.IntRef,
    private val liveData: MediatorLiveData<Boolean>,
    private val isBooked: Ref.BooleanRef,
    private val remainingTimeToStartInMinutes: Ref.IntRef,
    private val isClassInProgress: Ref.BooleanRef
) : Function1<StudioSettings, Unit> {
    override fun invoke(it: StudioSettings) {
        // The timing cells are not refreshed here, so the remaining minutes still reflect the
        // moment the last class was emitted.
        checkInWindowInMinutes.element = it.checkInWindowInMinutes
        liveData.value = computeCheckInStatus(
            isBooked,
            remainingTimeToStartInMinutes,
            checkInWindowInMinutes,
            isClassInProgress
        )
    }
}
