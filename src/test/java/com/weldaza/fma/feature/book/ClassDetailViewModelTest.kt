/*
 * Exercises ClassDetailViewModel against the studio server held by StudioServerRule. Each test
 * opens a class through ClassScreen, triggers a view-model call, and waits for the recorded
 * booking actions, messages or LiveData values. It then checks the server's JSON state for the
 * visit, waitlist entry or nonce it expects. The class id picks the situation: 501 is bookable,
 * 502 is full, 504 uses spots, 506 is a booked livestream, 507 can be cancelled early and 508 is
 * waitlisted. The last test calls ClassRepository directly, without the view model.
 */
package com.weldaza.fma.feature.book

import android.text.Spanned
import android.text.style.StyleSpan
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.mindbodyonline.pickaspot.domain.SpotId
import com.mindbodyonline.pickaspot.ui.result.ReservationResult
import com.weldaza.fma.testing.StudioServerRule
import com.weldaza.kaiafit.R
import kotlinx.coroutines.runBlocking
import classscreen.ClassAction.Booking
import classscreen.ClassAction.Livestream
import classscreen.ClassAction.PickASpot
import classscreen.ClassMessage
import network.ApiException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import model.SpotReservationInfo
import repository.ClassRepository
import retrofit2.HttpException

@RunWith(AndroidJUnit4::class)
class ClassDetailViewModelTest {
    @get:Rule val studio = StudioServerRule()

    @Test
    fun loadClassDrivesTheScreen() {
        // Opening waits for the load to settle, so the assertions below read the final values for
        // class 501 rather than intermediate ones.
        val screen = ClassScreen(studio).open(501)
        with(screen.vm) {
            assertEquals(R.string.empty_message, message.value)
            assertEquals(R.string.action_book, primaryActionText.value)
            assertNull(primaryActionIcon.value)
            assertEquals(R.string.class_purchase_options, secondaryActionText.value)
            // For a bookable class with a signed-in client, every flag here is true; spot
            // reservation, check-in status and the empty screen stay false.
            listOf(shouldShowStaff, shouldShowLocation, shouldShowDescription, shouldShowActions, shouldShowPrimaryAction,
                shouldShowSecondaryAction, isInitialized, fitmetrixEnabled).forEach { assertEquals(true, it.value) }
            listOf(shouldShowSpotReservation, shouldShowCheckInStatus, showEmptyScreen)
                .forEach { assertEquals(false, it.value) }
            // Loading the id 999 is expected to switch the screen to its empty state, which the
            // await below checks.
            loadClass(999, 101, false)
        }
        screen.await { screen.vm.showEmptyScreen.value == true }
    }

    @Test
    fun primaryActionBooksOrAsksToSignIn() {
        val screen = ClassScreen(studio).open(501)
        screen.vm.primaryAction()
        // Booking runs asynchronously, so the test first waits for a Booked action and then checks
        // the entity's state and the server's visit for client 1001.
        screen.await { screen.actions.any { it is Booking.Booked } }
        assertTrue((screen.actions.last() as Booking.Booked).classEntity.state is entity.ClassStateInfo.Booked)
        assertTrue(screen.visits("1001").any { it["classId"].asLong == 501L })

        // With a null user id the same call must emit exactly one action, SignInRequired, because
        // the whole list is compared.
        val signedOut = ClassScreen(studio, null).open(501)
        signedOut.vm.primaryAction()
        signedOut.await { signedOut.actions == listOf(Booking.SignInRequired) }
    }

    @Test
    fun postSignInAndContinueBookingReloadThenBook() {
        // The screen starts signed out; userId is set before postSignIn, so the reload and the
        // booking that follows run as client 1001.
        val screen = ClassScreen(studio, null).open(501)
        screen.session.userId = "1001"
        screen.vm.postSignIn()
        screen.await { screen.actions.any { it is Booking.Booked } }

        // Reusing the same screen, continueBooking on full class 502 ends in WaitlistJoined.
        screen.open(502).vm.continueBooking()
        screen.await { screen.actions.last() is Booking.WaitlistJoined }
    }

    @Test
    fun secondaryActionOffersTheNextStep() {
        val screen = ClassScreen(studio)
        // Each pair maps a class id to the action type the secondary button must emit: purchase
        // options for open 501, an early-cancel confirmation for 507 and a leave-waitlist
        // confirmation for 508.
        for ((id, expected) in listOf(501L to Booking.ShowPurchaseOptions::class, 507L to Booking.ConfirmEarlyCancel::class,
            508L to Booking.ConfirmLeaveWaitlist::class)) {
            screen.open(id).vm.secondaryAction()
            // The check uses the last action, because the actions list keeps the results of the
            // earlier ids.
            screen.await { expected.isInstance(screen.actions.lastOrNull()) }
        }
    }

    @Test
    fun cancelClassCancelsOrReportsAnError() {
        val screen = ClassScreen(studio).open(507)
        // Cancelling 507 must emit exactly one Cancelled action and remove that class's visit for
        // client 1001 from the server.
        screen.vm.cancelClass(false)
        screen.await { screen.actions == listOf(Booking.Cancelled) }
        assertTrue(screen.visits("1001").none { it["classId"].asLong == 507L })

        // For 506 the cancel with true is expected to report only GenericError through the
        // messages list.
        screen.open(506).vm.cancelClass(true)
        screen.await { screen.messages == listOf(ClassMessage.GenericError) }
    }

    @Test
    fun leaveWaitlist() {
        val screen = ClassScreen(studio).open(508)
        screen.vm.leaveWaitlist()
        screen.await { screen.actions == listOf(Booking.WaitlistLeft) }
        // Leaving the waitlist of 508 must leave the server's classWaitlist array with size 0.
        assertEquals(0, studio.server.state.getAsJsonArray("classWaitlist").size())
    }

    @Test
    fun pickASpotBooksAndConfirmsTheSpot() {
        val screen = ClassScreen(studio).open(504)
        // For 504 the primary label becomes book-your-spot once the load has shown it uses spots,
        // so the test waits for that label before pressing.
        screen.await { screen.vm.primaryActionText.value == R.string.action_book_your_spot }
        screen.vm.primaryAction()
        screen.await { screen.actions.lastOrNull() is PickASpot.SelectSpot }
        // SelectSpot carries the client id, 1001, for which the spot picker should reserve.
        assertEquals("1001", (screen.actions.last() as PickASpot.SelectSpot).clientId)

        // A Reserved result with reservation r-1 and spot 3 completes the booking, and the Booked
        // action must carry SpotId(3).
        screen.vm.handlePickASpotResult(ReservationResult.Reserved("r-1", 3))
        screen.await { screen.actions.lastOrNull() is Booking.Booked }
        assertEquals(SpotId(3), (screen.actions.last() as Booking.Booked).spotNumber)
        // Reopening 504 shows the spot was kept: the handler's info and the visit's spotId on the
        // server both hold 3.
        screen.open(504).await { screen.vm.shouldShowSpotReservation.value == true }
        assertEquals(SpotReservationInfo(3), screen.vm.reservationHandler.info.value)
        assertEquals(3, screen.visits("1001").single { it["classId"].asLong == 504L }["spotId"].asInt)
    }

    @Test
    fun bookingWhoseReloadFailsIsStillReported() {
        val screen = ClassScreen(studio).open(504)
        screen.await { screen.vm.primaryActionText.value == R.string.action_book_your_spot }
        // The server is held while the booking is answered until its visit exists, and only then
        // is the studio entry removed, so the booking succeeds while the follow-up details fetch
        // does not.
        synchronized(studio.server) {
            screen.vm.handlePickASpotResult(ReservationResult.Reserved("r-1", 3))
            studio.answerUntil { screen.visits("1001").any { it["classId"].asLong == 504L } }
            studio.server.state.remove("studio") // the details fetch after the booking fails
        }
        // The test passes only if Booked is still emitted and isLoading has returned to false
        // despite the failed reload.
        screen.await { screen.actions.lastOrNull() is Booking.Booked && screen.vm.isLoading.value == false }
    }

    @Test
    fun livestreamJoinsWithANonce() {
        val screen = ClassScreen(studio).open(506)
        // A booked livestream class shows the livestream icon on the primary button.
        assertEquals(R.drawable.ic_livestream, screen.vm.primaryActionIcon.value)
        screen.vm.primaryAction()
        screen.await { screen.actions.lastOrNull() is Livestream.Join }
        val uri = (screen.actions.last() as Livestream.Join).uri
        // The join URI must carry the first nonce the server recorded in classNonces, and room 7.
        assertEquals(studio.server.state.getAsJsonArray("classNonces")[0].asString, uri.getQueryParameter("nonce"))
        assertEquals("7", uri.getQueryParameter("room"))

        // start is 30 minutes ahead (30 × 60,000 ms), so joining gives NotStarted.
        val start = System.currentTimeMillis() + 30 * 60_000
        screen.classJson(506).addProperty("startTime", start)
        screen.open(506).vm.primaryAction()
        screen.await { screen.actions.last() == Livestream.NotStarted }
        // Start becomes 90 minutes ago (start − 7,200,000) and end 30 minutes ago (start −
        // 3,600,000), a one-hour class that is over, so joining gives Unavailable.
        screen.classJson(506).apply { addProperty("startTime", start - 7_200_000); addProperty("endTime", start - 3_600_000) }
        screen.open(506).vm.primaryAction()
        screen.await { screen.actions.last() == Livestream.Unavailable }
    }

    @Test
    fun calendarFlagFollowsSettingsAndRefreshTrigger() {
        val screen = ClassScreen(studio).open(501)
        // The header's calendar flag starts false and follows setRefreshTrigger, and a booking
        // made while it is true reports calendarEnabled.
        val calendar = screen.vm.classHeaderViewModel.isCalendarEnabled
        assertEquals(false, calendar.value)
        screen.vm.setRefreshTrigger(true)
        screen.await { calendar.value == true }
        screen.vm.primaryAction()
        screen.await { (screen.actions.lastOrNull() as? Booking.Booked)?.calendarEnabled == true }
        screen.vm.setRefreshTrigger(false)
        screen.await { calendar.value == false }
    }

    @Test
    fun classSummary() {
        val screen = ClassScreen(studio)
        // With no class loaded yet, the summary is null.
        assertNull(screen.vm.getClassSummary())
        val summary = screen.open(501).vm.getClassSummary()!!
        assertEquals("Sunrise Yoga" to "Kaia Fit Downtown", summary.name to summary.locationName)
        // Class 501 lasts one hour: its end minus its start is 3,600,000 ms.
        assertEquals(3_600_000, summary.endTime - summary.startTime)
    }

    @Test
    fun checkIn() {
        val screen = ClassScreen(studio).open(505)
        val checkIn = screen.vm.classCheckedInViewModel
        // record keeps every posted value, so progress can show the flag passed through true even
        // though it ends false.
        val errors = screen.record(checkIn.error)
        val progress = screen.record(checkIn.progressState)
        assertEquals(true, screen.vm.shouldShowCheckInStatus.value)
        screen.await { checkIn.checkedIn.value == false }
        checkIn.checkIn()
        screen.await { checkIn.checkedIn.value == true && checkIn.progressState.value == false }
        assertTrue(true in progress)
        assertTrue(screen.visits("1001").single { it["classId"].asLong == 505L }["checkedIn"].asBoolean)

        // A second check-in is refused with exactly one error, an HttpException with status 409.
        checkIn.checkIn()
        screen.await { errors.size == 1 }
        assertEquals(409, (errors.single() as HttpException).code())
    }

    @Test
    fun descriptionAndPrerequisiteNotes() {
        val screen = ClassScreen(studio)
        val description = screen.vm.classDescriptionViewModel
        // Observing these before open keeps them active while the class loads, and the test then
        // waits until the label flag has a value.
        listOf(description.description, description.prerequisiteNotes, description.shouldShowDescription,
            description.shouldShowPrereqNotes, description.shouldShowDescriptionLabel).forEach { screen.record(it) }
        screen.open(501)
        screen.await { description.shouldShowDescriptionLabel.value != null }
        val text = description.description.value as Spanned
        assertEquals("A gentle flow", text.toString().trim())
        // The description arrives as styled text: trimmed, it reads A gentle flow and carries
        // exactly one StyleSpan.
        assertEquals(1, text.getSpans(0, text.length, StyleSpan::class.java).size)
        val notes = description.prerequisiteNotes.value as Spanned
        // The notes keep their line break and also carry exactly one StyleSpan.
        assertEquals("Bring a mat\nand water" to 1, notes.toString().trim() to notes.getSpans(0, notes.length, StyleSpan::class.java).size)
        listOf(description.shouldShowDescription, description.shouldShowPrereqNotes, description.prereqNotesVisible,
            description.shouldShowDescriptionLabel).forEach { assertEquals(true, it.value) }
    }

    @Test
    fun repositoryBooksAndCancelsThroughTheService() = runBlocking {
        // Creating a ClassScreen signs in client 1001 before the repository is taken from the
        // rule.
        ClassScreen(studio)
        val repository = studio.get<ClassRepository>()
        // After booking 501 and then the true-flag call for full 502, the last entry in
        // classVisits is still 501's, and after both cancels one waitlist entry remains.
        repository.bookClass("101", "1001", 501, false)
        repository.bookClass("101", "1001", 502, true)
        val visit = studio.server.state.getAsJsonArray("classVisits").last().asJsonObject
        assertEquals(501, visit["classId"].asInt)
        repository.cancelClass("101", "1001", visit["visitId"].asString, false)
        repository.cancelClass("101", "1001", "7002", true)
        assertFalse(studio.server.state.getAsJsonArray("classVisits").contains(visit))
        assertEquals(1, studio.server.state.getAsJsonArray("classWaitlist").size())

        // A plain booking of full class 502 throws ApiException with status 409 and code
        // ClassFull, which runCatching captures so both fields can be compared.
        val refused = runCatching { repository.bookClass("101", "1001", 502, false) }.exceptionOrNull() as ApiException
        assertEquals(409 to "ClassFull", refused.status to refused.code)
    }
}
