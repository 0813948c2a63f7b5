/*
 * Checks the rules behind the class screen's labels and decisions. These are the mapper extensions
 * that choose message and button strings, the cancellation-window state, the required-info gate,
 * the primary-action branches, the loading count and spot changes. Some tests take an interactor
 * from the rule's graph, run it in runBlocking against the studio server and compare its output.
 * Others drive ClassDetailViewModel through ClassScreen and edit the server's JSON between steps
 * to force a branch.
 */
package com.weldaza.fma.feature.book

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.mindbodyonline.pickaspot.domain.SpotId
import com.mindbodyonline.pickaspot.ui.result.ReservationResult
import com.weldaza.fma.feature.book.domain.interactor.GetClassDetails
import com.weldaza.fma.feature.book.domain.interactor.GetVisitCancellationState
import com.weldaza.fma.feature.book.presentation.result.VisitCancellationState.EARLY_CANCELLABLE
import com.weldaza.fma.feature.book.presentation.result.VisitCancellationState.LATE_CANCELLABLE
import com.weldaza.fma.feature.book.presentation.result.VisitCancellationState.NOT_CANCELLABLE
import com.weldaza.fma.feature.navigation.domain.interactor.GetSubscriberClientHasRequiredInfo
import com.weldaza.fma.testing.StudioServerRule
import com.weldaza.kaiafit.R.string
import params.GetClassDetailsParams
import kotlinx.coroutines.runBlocking
import classscreen.ClassAction.Booking
import classscreen.ClassAction.PickASpot
import classscreen.ClassMessage
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import mapper.bookingMessageRes
import mapper.primaryActionTextRes
import mapper.secondaryActionTextRes

@RunWith(AndroidJUnit4::class)
class ClassRulesTest {
    @get:Rule val studio = StudioServerRule()

    @Test
    fun labelMappersFollowTheBookingState() = runBlocking {
        val screen = ClassScreen(studio)
        // GetClassDetails is invoked directly with a class id and 101 to get the entity that the
        // mappers read.
        val details = studio.get<GetClassDetails>()
        // class id to (message, primary, secondary) for a signed-in client without spots or a related user
        val expected = mapOf(
            501L to listOf(string.empty_message, string.action_book, string.class_purchase_options),
            502L to listOf(string.class_message_full, string.class_waitlist_button, string.empty_message),
            503L to listOf(string.class_message_requires_purchase, string.action_book, string.empty_message),
            505L to listOf(string.class_message_booked, string.empty_message, string.class_cancel_booking),
            506L to listOf(string.class_message_booked, string.action_join_live_stream, string.class_cancel_booking),
            508L to listOf(string.class_message_waitlisted, string.empty_message, string.class_leave_waitlist),
        )
        for ((id, labels) in expected) {
            val entity = details(GetClassDetailsParams(id, 101))
            // The class id is the assertion message, so a failure names the class. The flags stay
            // fixed, so each class's own state chooses its three labels.
            assertEquals("class $id", labels, listOf(entity.bookingMessageRes(true),
                entity.primaryActionTextRes(true, false), entity.secondaryActionTextRes(true, false, false)))
        }
        val open = details(GetClassDetailsParams(501, 101))
        // With the second argument true, Book on 501 becomes book-your-spot, and with the third
        // argument true to secondaryActionTextRes the purchase-options label becomes empty.
        assertEquals(string.action_book_your_spot, open.primaryActionTextRes(true, true))
        assertEquals(string.empty_message, open.secondaryActionTextRes(true, false, true))
        // After clearing userId and fetching again, the signed-out labels are a sign-in message,
        // Book, and an empty secondary label.
        screen.session.userId = null
        val signedOut = details(GetClassDetailsParams(501, 101))
        assertEquals(listOf(string.class_message_sign_in, string.action_book, string.empty_message),
            listOf(signedOut.bookingMessageRes(false), signedOut.primaryActionTextRes(false, true),
                signedOut.secondaryActionTextRes(false, false, false)))
    }

    @Test
    fun cancellationWindowDecidesEarlyLateOrContactStudio() {
        val screen = ClassScreen(studio)
        val state = studio.get<GetVisitCancellationState>()
        val details = studio.get<GetClassDetails>()
        runBlocking {
            // 507, 505 and 506 map to early, late and not cancellable respectively.
            assertEquals(listOf(EARLY_CANCELLABLE, LATE_CANCELLABLE, NOT_CANCELLABLE),
                listOf(507L, 505L, 506L).map { state(details(GetClassDetailsParams(it, 101))) })
        }
        screen.open(505).vm.secondaryAction()
        screen.await { screen.actions.lastOrNull() == Booking.ConfirmLateCancel }
        // Once late cancel is off for 101's window, the same secondary action on 505 reports
        // ContactStudio with 555-0100 instead of a confirmation.
        studio.server.state.getAsJsonObject("classCancellationWindows").getAsJsonObject("101")
            .addProperty("allowLateCancel", false)
        screen.vm.secondaryAction()
        screen.await { screen.messages.lastOrNull() == ClassMessage.ContactStudio("555-0100") }
    }

    @Test
    fun requiredInfoGatesBooking() {
        // read returns the pair (hasSubscriberClient, hasRequiredFields) for the current session:
        // 1003 gives false/false, 1001 gives true/true, and selecting 1002 gives true/false.
        val screen = ClassScreen(studio, "1003")
        val requiredInfo = studio.get<GetSubscriberClientHasRequiredInfo>()
        val read = { runBlocking { requiredInfo().let { it.hasSubscriberClient to it.hasRequiredFields } } }
        assertEquals(false to false, read())
        screen.session.userId = "1001"
        assertEquals(true to true, read())
        screen.session.selectedUserId = "1002"
        assertEquals(true to false, read())

        // With 1002 selected, booking stops at one required-info result, and no visit is created
        // for 1002.
        screen.open(501).vm.primaryAction()
        screen.await { screen.requiredInfo.size == 1 }
        assertEquals(emptyList<Any>(), screen.visits("1002"))
    }

    @Test
    fun primaryActionBranches() {
        val screen = ClassScreen(studio).open(502)
        screen.vm.primaryAction()
        screen.await { screen.actions.lastOrNull() is Booking.WaitlistJoined }
        // Full class 502 gains exactly one waitlist entry.
        assertEquals(1, studio.server.state.getAsJsonArray("classWaitlist").count { it.asJsonObject["classId"].asInt == 502 })

        screen.open(503).vm.primaryAction()
        // 503 requires a purchase, so the primary action becomes Checkout for client 1001.
        screen.await { (screen.actions.lastOrNull() as? Booking.Checkout)?.clientId?.toString() == "1001" }

        screen.open(501)
        // Capacity is set to 0 after opening, so the booking is refused. BookingError is the only
        // message, and the reloaded class then offers the waitlist button.
        screen.classJson(501).addProperty("capacity", 0)
        screen.vm.primaryAction()
        screen.await { screen.messages == listOf(ClassMessage.BookingError) }
        screen.await { screen.vm.primaryActionText.value == string.class_waitlist_button }
    }

    @Test
    fun loadingCountsOverlappingWork() {
        val screen = ClassScreen(studio).open(501)
        // open runs one load and waits for it to end, so once repeated values are collapsed the
        // recorded flag reads false, true, false.
        assertEquals(listOf(false, true, false), screen.loading.distinctUntilChanged())
        // Cancelling a class that is not booked begins loading and never ends it.
        screen.vm.cancelClass(false)
        screen.await { screen.vm.isLoading.value == true }
        var reloaded = false
        // The reload's callback runs, yet isLoading is still true afterwards, because the earlier
        // cancel has not ended its own loading.
        screen.vm.loadClass(501, 101, false) { reloaded = true }
        screen.await { reloaded }
        screen.await { true }
        assertEquals(true, screen.vm.isLoading.value)
    }

    @Test
    fun spotChangesAndUnavailableSpotsAreReported() {
        val screen = ClassScreen(studio).open(504)
        // Spot 1, the only one, is taken: the booking goes through but no spot can be confirmed.
        screen.classJson(504).addProperty("spots", 1)
        screen.vm.handlePickASpotResult(ReservationResult.Reserved("r-1", 1))
        screen.await { screen.actions.lastOrNull() is PickASpot.SpotNotAvailable }

        screen.classJson(504).addProperty("spots", 3)
        val visit = screen.visits("1001").single { it["classId"].asInt == 504 }.apply { addProperty("spotId", 2) }
        // After the visit's spotId is set to 2, a reopen shows spot 2. Changing it to 3 and
        // reopening emits SpotChanged(SpotId(3)).
        screen.open(504).await { screen.vm.reservationHandler.info.value?.spotNumber == 2 }
        visit.addProperty("spotId", 3)
        screen.open(504).await { screen.actions.lastOrNull() == PickASpot.SpotChanged(SpotId(3)) }
    }

    /**
     * Keeps index 0 and each element that differs from the one before it, so [false, false, true,
     * true, false] becomes [false, true, false].
     */
    private fun <T> List<T>.distinctUntilChanged() = filterIndexed { i, v -> i == 0 || this[i - 1] != v }
}
