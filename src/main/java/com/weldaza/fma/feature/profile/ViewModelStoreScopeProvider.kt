/*
 * Supplies a Koin ViewModelOwner built from owner's view model store and, where owner has one, its
 * saved state registry.
 */
package com.weldaza.fma.feature.profile

import android.content.ComponentCallbacks
import androidx.lifecycle.ViewModelStoreOwner
import androidx.savedstate.SavedStateRegistryOwner
import org.koin.androidx.viewmodel.ViewModelOwner

class ViewModelStoreScopeProvider(
    private val owner: ComponentCallbacks
) : () -> ViewModelOwner {
    override fun invoke(): ViewModelOwner {
        // owner must be a ViewModelStoreOwner or the hard cast throws. The saved state registry is
        // optional and becomes null when owner lacks one.
        return ViewModelOwner.from(
            owner as ViewModelStoreOwner,
            owner as? SavedStateRegistryOwner
        )
    }
}
