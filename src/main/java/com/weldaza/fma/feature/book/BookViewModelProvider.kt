/*
 * Resolves a BookViewModel through Koin only when invoked, passing along the optional qualifier
 * and parameters and the owner function that decides which view model store holds the instance.
 */
package com.weldaza.fma.feature.book

import android.content.ComponentCallbacks

import androidx.lifecycle.ViewModel

import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.core.qualifier.Qualifier

class BookViewModelProvider(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val owner: () -> ViewModelOwner,
    private val parameters: ParametersDefinition?
) : () -> ViewModel {

    /**
     * An activity-based owner puts the instance in the activity's store, and a fragment-based one
     * keeps it in the fragment's own store.
     */
    override fun invoke(): ViewModel =
        callbacks.getViewModel(
            qualifier,
            BookViewModel::class,
            owner,
            parameters
        )
}
