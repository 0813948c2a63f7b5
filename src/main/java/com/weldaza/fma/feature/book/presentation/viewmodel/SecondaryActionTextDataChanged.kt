/*
 * Listens for class changes that affect the secondary action text: it stores the latest class in a
 * shared cell, then recomputes the text from that cell and the shared pick-a-spot flag.
 */
package com.weldaza.fma.feature.book.presentation.viewmodel

import androidx.lifecycle.MediatorLiveData
import classdata.ClassEntity
import kotlin.jvm.internal.Ref

private class SecondaryActionTextDataChanged(
    private val classEntityRef: Ref.ObjectRef<ClassEntity?>,
    private val liveData: MediatorLiveData<Int>,
    private val viewModel: ClassDetailViewModel,
    private val pickASpot: Ref.BooleanRef
) : Function1<ClassEntity?, Unit> {
    override fun invoke(it: ClassEntity?) {
        // The class must be stored first, because the update is given the cell rather than the
        // value; a null class is stored too.
        classEntityRef.element = it
        liveData.updateSecondaryActionText(classEntityRef, viewModel, pickASpot)
    }
}
