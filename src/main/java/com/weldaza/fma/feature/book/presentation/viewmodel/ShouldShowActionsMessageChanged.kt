/*
 * Handles class changes for the actions-visibility value: it works out whether the class has a
 * message to show, stores that in the shared message cell, then recomputes the value from the
 * shared cells.
 */
package com.weldaza.fma.feature.book.presentation.viewmodel

import androidx.lifecycle.MediatorLiveData
import classdata.ClassEntity
import com.weldaza.kaiafit.R
import kotlin.jvm.internal.Ref
import messages.ClassMessages

private class ShouldShowActionsMessageChanged(
    private val isMessage: Ref.BooleanRef,
    private val viewModel: ClassDetailViewModel,
    private val liveData: MediatorLiveData<Boolean>,
    private val pickASpotDone: Ref.BooleanRef,
    private val isEnrollment: Ref.BooleanRef,
    private val enrollmentMobileSignUpEnabled: Ref.BooleanRef,
    private val classMobileSignUpEnabled: Ref.BooleanRef
) : Function1<ClassEntity?, Unit> {
    override fun invoke(it: ClassEntity?) {
        // Only a present class whose message resolves to the empty text counts as "no message"
        isMessage.element = it?.run {
            // Login status is read when this runs, which happens only when a class is emitted, so
            // a later change in login status is not picked up here.
            ClassMessages.getMessageResId(this, viewModel.getUserLoginStatus.currentStatus()) != R.string.empty_message
        } ?: true
        // The other four cells keep whatever their own listeners last wrote; any that have not
        // fired yet still hold their starting values.
        liveData.value = canBookActionFlags(
            pickASpotDone,
            isEnrollment,
            enrollmentMobileSignUpEnabled,
            classMobileSignUpEnabled,
            isMessage
        )
    }
}
