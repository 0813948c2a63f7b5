/*
 * Builds a Koin view model owner from the callbacks object itself, so view models are kept in that
 * component's own store.
 */
package com.weldaza.fma.feature.book

import android.content.ComponentCallbacks

import androidx.lifecycle.ViewModelStoreOwner
import androidx.savedstate.SavedStateRegistryOwner
import org.koin.androidx.viewmodel.ViewModelOwner

class FragmentViewModelStoreScope(private val callbacks: ComponentCallbacks) :
    () -> ViewModelOwner {

    /**
     * The plain cast throws ClassCastException if callbacks is not a ViewModelStoreOwner, while
     * the safe cast gives null when it has no saved state registry.
     */
    override fun invoke(): ViewModelOwner =
        ViewModelOwner.from(
            callbacks as ViewModelStoreOwner,
            callbacks as? SavedStateRegistryOwner
        )
}
