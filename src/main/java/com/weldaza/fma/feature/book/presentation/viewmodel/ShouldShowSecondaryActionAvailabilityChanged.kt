/*
 * Handles studio settings for the secondary action: it derives the Fitmetrix and book-multiple
 * flags into shared cells, then recomputes visibility with canShowSecondaryAction from these and
 * the booking cells.
 */
package com.weldaza.fma.feature.book.presentation.viewmodel

import androidx.lifecycle.MediatorLiveData
import kotlin.jvm.internal.Ref
import settings.SpotProvider
import settings.StudioSettings

private class ShouldShowSecondaryActionAvailabilityChanged(
    private val isFitmetrix: Ref.BooleanRef,
    private val isBookMultipleEnabled: Ref.BooleanRef,
    private val isEnrollment: Ref.BooleanRef,
    private val liveData: MediatorLiveData<Boolean>,
    private val isBookable: Ref.BooleanRef,
    private val isPickASpotEnabled: Ref.BooleanRef,
    private val viewModel: ClassDetailViewModel,
    private val isBookedOrWaitlisted: Ref.BooleanRef
) : Function1<StudioSettings, Unit> {
    override fun invoke(availability: StudioSettings) {
        // Any spot provider other than Fitmetrix sets this flag to false.
        isFitmetrix.element = availability.spotProvider is SpotProvider.Fitmetrix
        // Book multiple is turned off for enrollments even when the studio enables it; the
        // enrollment cell is read now, so an enrollment change on its own does not rerun this
        // line.
        isBookMultipleEnabled.element = availability.bookMultipleEnabled && !isEnrollment.element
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
