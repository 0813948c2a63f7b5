package com.weldaza.fma.feature.authentication.domain

/** The id of a user's sign-in identity. */
data class IdentityUserId(val value: String) {
    companion object {
        /**
         * Each call gives a new instance; data-class equality makes them all equal.
         */
        fun empty() = IdentityUserId("")
    }
}
