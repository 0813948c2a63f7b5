package com.weldaza.fma.feature.book

import android.content.ComponentCallbacks

import androidx.lifecycle.ViewModelStoreOwner
import androidx.savedstate.SavedStateRegistryOwner

class FragmentViewModelStoreScope(private val callbacks: ComponentCallbacks) :
    () -> gh.a {

    /**
     * The hard cast throws if callbacks is not a ViewModelStoreOwner; the saved-state cast is soft
     * and yields null instead.
     */
    override fun invoke(): gh.a =
        gh.a.b(
            callbacks as ViewModelStoreOwner,
            callbacks as? SavedStateRegistryOwner
        )
}
