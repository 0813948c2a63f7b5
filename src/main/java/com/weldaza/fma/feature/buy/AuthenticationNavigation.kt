/*
 * Builds the NavDirections for the navigation action that opens the sign-in activity. The
 * requested start mode is its only argument.
 */
package com.weldaza.fma.feature.buy

import androidx.core.os.bundleOf
import androidx.navigation.NavDirections
import com.weldaza.fma.feature.authentication.AuthenticationActivity
import com.weldaza.kaiafit.R

object AuthenticationNavigation {
    /** To the sign-in activity, opening on the screen of [mode]. */
    fun navigationFor(mode: AuthenticationActivity.StartMode): NavDirections = object : NavDirections {
        override val actionId = R.id.authentication
        override val arguments = bundleOf(AuthenticationActivity.START_MODE to mode)
    }
}
