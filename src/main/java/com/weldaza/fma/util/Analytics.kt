package com.weldaza.fma.util

import com.newrelic.agent.android.NewRelic
import timber.log.Timber

/** Sends app events as New Relic custom events (a no-op until the agent starts) and to Timber. */
class Analytics private constructor() {
    /**
     * Every event is recorded under the one "AppEvent" type, with the given name as the event
     * name.
     */
    fun trackEvent(name: String, props: Map<String, String>) {
        Timber.d("Event %s %s", name, props)
        NewRelic.recordCustomEvent("AppEvent", name, props)
    }

    companion object {
        private val instance = Analytics()

        fun getInstance() = instance
    }
}
