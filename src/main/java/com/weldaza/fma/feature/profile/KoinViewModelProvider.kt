/*
 * Resolves the profile screen's view model through Koin when invoked, using the stored owner,
 * qualifier, owner producer and parameters.
 */
package com.weldaza.fma.feature.profile

import android.content.ComponentCallbacks
import androidx.lifecycle.ViewModel
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class KoinViewModelProvider(
    private val owner: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val ownerProducer: () -> ViewModelOwner,
    private val parametersDefinition: ParametersDefinition?
) : () -> ViewModel {
    /**
     * The class is always EditSubscriberClientProfileViewModel, whatever the caller expects, and
     * the return type is plain ViewModel, so callers must cast.
     */
    override fun invoke(): ViewModel {
        return owner.getViewModel(
            qualifier,
            EditSubscriberClientProfileViewModel::class,
            ownerProducer,
            parametersDefinition
        )
    }
}
