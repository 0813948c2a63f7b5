package com.weldaza.fma.feature.book

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel

import com.weldaza.fma.feature.location.presentation.viewmodel.LocationQuickPickerViewModel

import org.koin.androidx.viewmodel.ext.android.getSharedViewModel
import org.koin.core.parameter.ParametersDefinition

class LocationQuickPickerViewModelProvider(
    private val fragment: Fragment,
    private val qualifier: qh.a?,
    private val owner: () -> gh.a,
    private val parameters: ParametersDefinition?
) : () -> ViewModel {

    /**
     * Shared lookup means the quick picker state lives with whatever owner is passed in, not with
     * this fragment, and survives the fragment being recreated.
     */
    override fun invoke(): ViewModel =
        fragment.getSharedViewModel(
            qualifier,
            LocationQuickPickerViewModel::class,
            owner,
            parameters
        )
}
