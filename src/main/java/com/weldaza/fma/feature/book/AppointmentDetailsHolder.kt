package com.weldaza.fma.feature.book

import android.os.Bundle
import viewstate.ViewState

/** What the activity hands its start destination: the appointment, and whether to run the enter transition. */
data class AppointmentDetailsHolder(
    val model: AppointmentDetailsModel,
    val runEnterTransition: Boolean = false,
) {
    /** The args bundle of the start destination (read back with AppointmentDetailsArgs.fromBundle). */
    fun toBundle(): Bundle = with(model) {
        // An empty message, or a view state that is not a message, is stored as none. toModel
        // turns either back into an empty Message.
        AppointmentDetailsArgs(
            title, staff.name, staff.lastName, date, startTime, endTime, duration, location, notes,
            (viewState as? ViewState.Message)?.message?.ifEmpty { null },
        ).toBundle().apply { putBoolean("runEnterTransition", runEnterTransition) }
    }

    companion object {
        /**
         * Always starts without the enter transition.
         */
        fun fromArgs(model: AppointmentDetailsModel) = AppointmentDetailsHolder(model)
    }
}
