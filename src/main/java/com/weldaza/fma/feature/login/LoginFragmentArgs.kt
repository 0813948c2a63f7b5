package com.weldaza.fma.feature.login

import android.os.Bundle
import androidx.navigation.NavArgs

/** Safe Args of the sign-in destination: the username to fill in, if any. */
data class LoginFragmentArgs(val username: String? = null) : NavArgs {
    /**
     * The "username" key must match fromBundle and the argument name in the graph. A null username
     * is read back as null.
     */
    fun toBundle() = Bundle().apply { putString("username", username) }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = LoginFragmentArgs(bundle.getString("username"))
    }
}
