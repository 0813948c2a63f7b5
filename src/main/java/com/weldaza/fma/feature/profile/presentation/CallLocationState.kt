package com.weldaza.fma.feature.profile.presentation

/** What the call-location view shows: the studio's phone number once loaded. */
sealed class CallLocationState {
    /**
     * Loaded is the only subclass, so any non-null state carries a phone number.
     */
    class Loaded(val phoneNumber: String) : CallLocationState()
}
