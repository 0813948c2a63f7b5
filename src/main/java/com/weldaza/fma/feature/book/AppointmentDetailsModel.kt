/*
 * Holds what the appointment details view shows for one booking: the staff member, the client,
 * preformatted date and time strings, optional notes, the offered start times with the chosen one,
 * and a view state. Every constructor parameter has a default, so a no-argument call builds a
 * fully populated sample appointment. equals, hashCode and toString are written by hand over the
 * same fourteen properties in one order, which gives value equality like a data class but without
 * copy or component functions.
 */
package com.weldaza.fma.feature.book

import com.weldaza.fma.feature.authentication.domain.IdentityUserId
import membership.MembershipStatus
import viewstate.ViewState
import model.Client
import model.Staff
import java.time.LocalDate

/**
 * Defaults are evaluated left to right, so selectedStartTime defaults to the first entry of
 * whatever listOfTimes is passed; passing an empty list without a selectedStartTime throws
 * IndexOutOfBoundsException during construction.
 */
class AppointmentDetailsModel(
    val staff: Staff = Staff(
        id = 1L,
        name = "Cristiano",
        lastName = "Ronaldo",
        imageUrl = "https://content.example/studios/demostudio/staff/4_large.jpg?osv=637615063620000000",
        bio = "This is Cristiano Ronaldo's bio.",
        appointmentTrn = false
    ),
    val consumer: Client = Client(
        membership = MembershipStatus.empty(),
        id = "",
        firstName = "Alex",
        lastName = "Sample",
        creationDate = "",
        lastModifiedDateTime = "",
        migrationCode = "",
        unique = "",
        homeLocation = "",
        homeLocationUrl = "",
        isProspect = false,
        bookableEndDate = "",
        bookableEndDateTime = "",
        identityUserId = IdentityUserId.empty(),
        membershipStatuses = listOf(),
        birthDate = LocalDate.MAX
    ),
    val title: String = "30 min Massage",
    val date: String = "Tuesday, May 2",
    val startTime: String = "8:30 am",
    val endTime: String = "9:00 am",
    val timezone: String = "PST",
    val duration: String = "30 min",
    val location: String = "Demo Studio",
    val isNewAppointment: Boolean = true,
    var notes: String? = null,
    val listOfTimes: List<String> = listOf(
        "8:30 am",
        "9:00 am",
        "9:30 am",
        "10:00 am",
        "10:30 am",
        "11:00 am",
        "11:30 am",
        "12:00 pm",
        "12:30 pm",
        "1:00 pm",
        "1:30 pm",
        "2:00 pm",
        "2:30 pm",
        "3:00 pm",
        "3:30 pm",
        "4:00 pm",
        "4:30 pm",
        "5:00 pm",
        "5:30 pm"
    ),
    var selectedStartTime: String = listOfTimes[0],
    val viewState: ViewState<Any> = ViewState.Message(""),
) {
    // Two models are equal only when the other object is an AppointmentDetailsModel and all
    // fourteen properties match by ==, checked in declaration order and stopping at the first
    // difference.
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is AppointmentDetailsModel) {
            return false
        }

        // Staff, Client and ViewState are compared through their own equals, so this check is only
        // as deep as those types define it.
        if (this.staff != other.staff) {
            return false
        }
        if (this.consumer != other.consumer) {
            return false
        }
        if (this.title != other.title) {
            return false
        }
        if (this.date != other.date) {
            return false
        }
        if (this.startTime != other.startTime) {
            return false
        }
        if (this.endTime != other.endTime) {
            return false
        }
        if (this.timezone != other.timezone) {
            return false
        }
        if (this.duration != other.duration) {
            return false
        }
        if (this.location != other.location) {
            return false
        }
        if (this.isNewAppointment != other.isNewAppointment) {
            return false
        }
        // notes is nullable; == treats two nulls as equal and a null against any text as
        // different.
        if (this.notes != other.notes) {
            return false
        }
        if (this.listOfTimes != other.listOfTimes) {
            return false
        }
        if (this.selectedStartTime != other.selectedStartTime) {
            return false
        }
        if (this.viewState != other.viewState) {
            return false
        }
        return true
    }

    // Folds each property hash into result as 31 * result + h, in the same order equals checks
    // them, so equal models give equal hashes; because notes and selectedStartTime are var,
    // reassigning them changes the hash.
    override fun hashCode(): Int {
        var result = staff.hashCode()
        result = 31 * result + consumer.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + date.hashCode()
        result = 31 * result + startTime.hashCode()
        result = 31 * result + endTime.hashCode()
        result = 31 * result + timezone.hashCode()
        result = 31 * result + duration.hashCode()
        result = 31 * result + location.hashCode()
        // true adds 1 and false adds 0, and four more multiplications by 31 follow, so two models
        // that differ only here have hashes 31^4 = 923521 apart, wrapped on Int overflow.
        result = 31 * result + (if (isNewAppointment) 1 else 0)
        result = 31 * result + (notes?.hashCode() ?: 0)
        result = 31 * result + listOfTimes.hashCode()
        result = 31 * result + selectedStartTime.hashCode()
        result = 31 * result + viewState.hashCode()
        return result
    }

    // Lists every property in declaration order, each rendered by its own toString.
    override fun toString(): String {
        return "TempAppointmentDetailsDataModel(staff=$staff, consumer=$consumer, title=$title, date=$date, startTime=$startTime, endTime=$endTime, timezone=$timezone, duration=$duration, location=$location, isNewAppointment=$isNewAppointment, notes=$notes, listOfTimes=$listOfTimes, selectedStartTime=$selectedStartTime, viewState=$viewState)"
    }
}
