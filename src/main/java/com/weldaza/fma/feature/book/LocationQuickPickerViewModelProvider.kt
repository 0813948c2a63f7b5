/*
 * Resolves LocationQuickPickerViewModel through Koin's shared view model lookup from the fragment,
 * with the optional qualifier and parameters and an owner function that decides which store holds
 * the instance.
 */
package com.weldaza.fma.feature.book

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel

import com.weldaza.fma.feature.location.presentation.viewmodel.LocationQuickPickerViewModel

import org.koin.androidx.viewmodel.ext.android.getSharedViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.core.qualifier.Qualifier

class LocationQuickPickerViewModelProvider(
    private val fragment: Fragment,
    private val qualifier: Qualifier?,
    private val owner: () -> ViewModelOwner,
    private val parameters: ParametersDefinition?
) : () -> ViewModel {

    /**
     * The declared return type is ViewModel, so callers must cast the result to
     * LocationQuickPickerViewModel to use its own members.
     */
    override fun invoke(): ViewModel =
        fragment.getSharedViewModel(
            qualifier,
            LocationQuickPickerViewModel::class,
            owner,
            parameters
        )
}
