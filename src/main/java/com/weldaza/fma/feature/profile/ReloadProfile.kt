package com.weldaza.fma.feature.profile

import android.view.View

/** The retry click of the error layout: loads the profile again. */
class ReloadProfile(
    private val fragment: EditProfileFragment
) : (View) -> Unit {
    /**
     * The view model is read from the fragment on each click, not when this listener is built.
     */
    override fun invoke(view: View) = fragment.viewModel.load()
}
