/*
 * Returns a Koin view model owner built from the fragment's host activity, so resolved view models
 * live in the activity's store rather than the fragment's.
 */
package com.weldaza.fma.feature.book

import androidx.fragment.app.Fragment
import org.koin.androidx.viewmodel.ViewModelOwner

class ActivityViewModelStoreScope(private val fragment: Fragment) : () -> ViewModelOwner {

    override fun invoke(): ViewModelOwner =
        ViewModelOwner.from(
            fragment.requireActivity(),
            fragment.requireActivity()
        )
}
