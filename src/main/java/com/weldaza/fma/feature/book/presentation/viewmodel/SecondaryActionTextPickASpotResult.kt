/*
 * Listens for pick-a-spot results that affect the secondary action text: it turns each result into
 * the shared pick-a-spot flag, then recomputes the text from that flag and the shared class cell.
 */
package com.weldaza.fma.feature.book.presentation.viewmodel

import androidx.lifecycle.MediatorLiveData
import classdata.ClassEntity
import com.mindbodyonline.pickaspot.domain.PickASpotState
import kotlin.jvm.internal.Ref

private class SecondaryActionTextPickASpotResult(
    private val pickASpot: Ref.BooleanRef,
    private val viewModel: ClassDetailViewModel,
    private val liveData: MediatorLiveData<Int>,
    private val classEntityRef: Ref.ObjectRef<ClassEntity?>
) : Function1<PickASpotState, Unit> {
    override fun invoke(result: PickASpotState) {
        // The flag is true only when the result is Available and the view model also reports
        // pick-a-spot available; for example, Available with the view model flag false gives
        // false.
        pickASpot.element =
            result is PickASpotState.Available && viewModel.isPickASpotAvailable
        liveData.updateSecondaryActionText(classEntityRef, viewModel, pickASpot)
    }
}
