/*
 * Navigation arguments for the appointment details screen, stored in a Bundle under fixed string
 * keys. toBundle and fromBundle mirror each other. toModel builds the screen model with a
 * placeholder staff (id 0, empty image and bio) and uses the start time as the selected time. It
 * wraps the message in ViewState.Message, using an empty string when the message is null.
 */
package com.weldaza.fma.feature.book

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.navigation.NavArgs
import model.Staff
import viewstate.ViewState

/** Safe Args of AppointmentDetailsActivity (and of its start destination): the appointment shown. */
data class AppointmentDetailsArgs(
    val title: String,
    val staffName: String,
    val staffLastName: String,
    val date: String,
    val startTime: String,
    val endTime: String,
    val duration: String,
    val location: String,
    val notes: String? = null,
    val message: String? = null,
) : NavArgs {
    /**
     * The keys must match the ones fromBundle reads; notes and message are written even when null.
     */
    fun toBundle(): Bundle = bundleOf(
        "title" to title,
        "staffName" to staffName,
        "staffLastName" to staffLastName,
        "date" to date,
        "startTime" to startTime,
        "endTime" to endTime,
        "duration" to duration,
        "location" to location,
        "notes" to notes,
        "message" to message,
    )

    /** The screen's data; what the args do not name keeps the model's defaults. */
    fun toModel() = AppointmentDetailsModel(
        staff = Staff(id = 0L, name = staffName, lastName = staffLastName, imageUrl = "", bio = "", appointmentTrn = false),
        title = title,
        date = date,
        startTime = startTime,
        endTime = endTime,
        duration = duration,
        location = location,
        notes = notes,
        selectedStartTime = startTime,
        viewState = ViewState.Message(message.orEmpty()),
    )

    companion object {
        // JvmStatic exposes fromBundle as a static method for Java callers.
        @JvmStatic
        fun fromBundle(bundle: Bundle): AppointmentDetailsArgs {
            // requireNotNull throws IllegalArgumentException with this message when a key is
            // missing or its value is not a string.
            fun required(key: String) = requireNotNull(bundle.getString(key)) {
                "Required argument \"$key\" is missing and does not have an android:defaultValue"
            }
            // The arguments are positional, so their order must follow the constructor; notes and
            // message may be null.
            return AppointmentDetailsArgs(
                required("title"),
                required("staffName"),
                required("staffLastName"),
                required("date"),
                required("startTime"),
                required("endTime"),
                required("duration"),
                required("location"),
                bundle.getString("notes"),
                bundle.getString("message"),
            )
        }
    }
}
