package com.weldaza.fma.feature.book

import androidx.fragment.app.Fragment

class ActivityViewModelStoreScopeProvider(private val fragment: Fragment) :
    () -> gh.a {

    /**
     * Same activity-scoped owner as ActivityViewModelStoreScope; calling it while detached throws.
     */
    override fun invoke(): gh.a =
        gh.a.b(
            fragment.requireActivity(),
            fragment.requireActivity()
        )
}
