package com.weldaza.fma.feature.book

import androidx.fragment.app.Fragment

class ActivityViewModelStoreScope(private val fragment: Fragment) : () -> gh.a {

    /**
     * Calls requireActivity, so invoking before attach or after detach throws.
     */
    override fun invoke(): gh.a =
        gh.a.b(
            fragment.requireActivity(),
            fragment.requireActivity()
        )
}
