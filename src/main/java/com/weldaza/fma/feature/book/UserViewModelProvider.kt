/*
 * Resolves the shared UserViewModel through Koin from the fragment when invoked, with the optional
 * qualifier and parameters and an owner function that chooses which view model store holds it.
 */
package com.weldaza.fma.feature.book

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel

import com.weldaza.fma.feature.familyaccounts.presentation.UserViewModel

import org.koin.androidx.viewmodel.ext.android.getSharedViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.core.qualifier.Qualifier

class UserViewModelProvider(
    private val fragment: Fragment,
    private val qualifier: Qualifier?,
    private val owner: () -> ViewModelOwner,
    private val parameters: ParametersDefinition?
) : () -> ViewModel {

    /**
     * The result is typed as ViewModel, so callers cast it to UserViewModel; with an
     * activity-based owner, the instance is kept in the activity's store.
     */
    override fun invoke(): ViewModel =
        fragment.getSharedViewModel(
            qualifier,
            UserViewModel::class,
            owner,
            parameters
        )
}
