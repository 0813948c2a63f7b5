/*
 * Drives a class check-in: update stores the site, class and flags as a CheckInSelection, and
 * checkIn sends that selection to SignInClient inside viewModelScope. Progress is raised before
 * the request and lowered once it returns. On success the stored selection is marked checked in,
 * so checkedIn emits true; on failure the error is posted through error. Each attempt, success and
 * failure is logged as a breadcrumb built from the current selection, so update has to run before
 * checkIn.
 */
package com.weldaza.fma.feature.book.presentation.viewmodel

import analytics.BreadcrumbStrings
import analytics.ClassStrings
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.weldaza.fma.core.functional.Resource
import com.weldaza.fma.core.functional.SingleLiveEvent
import com.weldaza.fma.core.functional.SuspendComposeResult
import com.weldaza.fma.feature.book.domain.interactor.SignInClient
import com.mindbodyonline.lumber.breadcrumb.NewRelicLog.BreadcrumbType
import entity.ClassStateInfo
import kotlinx.coroutines.launch
import logging.LogContextProvider
import logging.LogDeviceProvider
import logging.LogSessionProvider
import logging.NewRelicLogger
import model.CheckInSelection
import request.CheckInRequest

class ClassCheckedInViewModel(private val signInClient: SignInClient) : ViewModel() {
    private val checkInState = MutableLiveData<CheckInSelection>()
    private val errorEvent = SingleLiveEvent<Throwable>()
    val error: LiveData<Throwable> = errorEvent
    /**
     * Re-emits on every new selection, so the first value comes from the checkedIn flag that
     * update receives.
     */
    val checkedIn: LiveData<Boolean> = checkInState.map { it.checkedIn }
    private val progress = MutableLiveData(false)
    val progressState: LiveData<Boolean> = progress

    fun checkIn() {
        // Does nothing until update has delivered a selection; postValue is
        // asynchronous, so a call made right after posting may still find no value.
        checkInState.value?.let {
            logCheckInEvent(BreadcrumbStrings.checkInAttempted())
            progress.postValue(true)
            viewModelScope.launch {
                val result = SuspendComposeResult.compose {
                    // Only the site and class ids reach the request; the three flags are used only
                    // for logging.
                    signInClient(CheckInRequest(it.siteId, it.classId))
                }
                // Lowered before the branch, so the spinner clears on success, error and any other
                // result.
                progress.postValue(false)
                when (result) {
                    is Resource.Success -> {
                        logCheckInEvent(BreadcrumbStrings.checkInSucceeded())
                        // viewModelScope runs on the main thread, so setValue is allowed here. The
                        // copy is of the selection captured when checkIn began, not of any later
                        // value.
                        checkInState.value = it.copy(checkedIn = true)
                    }

                    is Resource.Error -> {
                        logCheckInEvent(
                            BreadcrumbStrings.checkInFailed(),
                            "Class checkin error - ${result.error.message}"
                        )
                        errorEvent.postValue(result.error)
                    }
                    else -> {
                        // ignore
                    }
                }
            }
        }
    }

    private fun logCheckInEvent(status: String, errorMessage: String? = null) {
        // Reads the flags from the current selection and falls back to false when none has
        // arrived. isEnrollment is sent as hasReservation, isLivestream as isWaitlisted and
        // isPickASpot as mustPay.
        NewRelicLogger.logBreadcrumb(
            sessionId = LogSessionProvider.sessionId(),
            type = BreadcrumbType.FEATURE,
            context = LogContextProvider.context(),
            device = LogDeviceProvider.device(),
            category = ClassStrings.category(),
            status = status,
            hasReservation = checkInState.value?.isEnrollment ?: false,
            isWaitlisted = checkInState.value?.isLivestream ?: false,
            mustPay = checkInState.value?.isPickASpot ?: false,
            errorMessage = errorMessage
        )
    }

    fun update(
        state: ClassStateInfo.Booked,
        siteId: String,
        isEnrollment: Boolean,
        isLivestream: Boolean,
        isPickASpot: Boolean
    ) {
        checkInState.postValue(
            CheckInSelection(
                siteId,
                state.classId,
                state.checkedIn,
                isEnrollment,
                isLivestream,
                isPickASpot
            )
        )
    }
}
