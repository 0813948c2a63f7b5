package com.weldaza.fma.core.domain

/** The studio client a booking is made for. */
class SubscriberClientId(private val id: String) {
    /**
     * The raw id text, which format returns.
     */
    override fun toString() = id

    companion object {
        /** The id as text; empty when there is none. */
        fun format(id: SubscriberClientId?): String = id?.toString().orEmpty()
    }
}
