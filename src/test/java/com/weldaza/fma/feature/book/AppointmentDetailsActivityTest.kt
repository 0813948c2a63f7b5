/*
 * Launches AppointmentDetailsActivity under Robolectric, with intent extras built by
 * args.toBundle, and checks the screen through a Compose test rule wrapped around the activity
 * scenario. The first test checks what is displayed from the args. The second walks the
 * interactions in order: the timed message, the buttons that report by toast, the time choice, the
 * notes sheet and closing. Toast text is read from ShadowToast after each click.
 */
package com.weldaza.fma.feature.book

import android.content.Intent
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.rules.ActivityScenarioRule
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.weldaza.fma.testing.StudioServerRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowToast

@RunWith(AndroidJUnit4::class)
class AppointmentDetailsActivityTest {
    /**
     * Order 0 makes the server rule the outer one, so the server is running before the order 1
     * rule launches the activity.
     */
    @get:Rule(order = 0)
    val studio = StudioServerRule()

    private val args = AppointmentDetailsArgs(
        title = "Deep Tissue Massage", staffName = "Jordan", staffLastName = "Lee",
        date = "Friday, June 5", startTime = "9:30 am", endTime = "10:30 am", duration = "60 min",
        location = "Riverside Studio", notes = "Bring a towel", message = "Spot held for 10 minutes",
    )

    /**
     * The provider reads the activity from the scenario. onActivity runs its block before
     * returning, so the !! fails only if no activity was launched.
     */
    @get:Rule(order = 1)
    val screen = ActivityScenarioRule<AppointmentDetailsActivity>(
        Intent(ApplicationProvider.getApplicationContext(), AppointmentDetailsActivity::class.java)
            .putExtras(args.toBundle()),
    ).let { rule ->
        AndroidComposeTestRule(rule) { r ->
            var activity: AppointmentDetailsActivity? = null
            r.scenario.onActivity { activity = it }
            activity!!
        }
    }

    @Test
    fun showsTheAppointmentFromItsArgs() {
        // Staff name and last name appear joined by one space. One of these names is not in args,
        // so the screen gets it from outside them.
        listOf("Deep Tissue Massage", "Jordan Lee", "9:30 am", "Alex Sample", "Friday, June 5", "Riverside Studio")
            .forEach { screen.onNodeWithText(it).assertIsDisplayed() }
    }

    @Test
    fun callsBackPicksATimeOpensNotesAndCloses() {
        screen.onNodeWithText("Spot held for 10 minutes").assertIsDisplayed()
        // Advancing the Compose test clock by 10,000 ms removes the message without any real wait.
        screen.mainClock.advanceTimeBy(10_000)
        screen.onNodeWithText("Spot held for 10 minutes").assertDoesNotExist()

        // Clicks, waits for idle so the click's toast is posted, and returns the latest toast
        // text. A click that posts no toast would return the previous toast and fail its
        // comparison.
        fun toastAfter(click: () -> Unit): String {
            click()
            screen.waitForIdle()
            return ShadowToast.getTextOfLatestToast()
        }
        assertEquals("Share clicked", toastAfter { screen.onNodeWithContentDescription("Share").performClick() })
        assertEquals("Staff clicked", toastAfter { screen.onNodeWithText("Jordan Lee").performClick() })
        assertEquals("User clicked", toastAfter { screen.onNodeWithText("Alex Sample").performClick() })
        assertEquals("Book clicked", toastAfter { screen.onNodeWithText("Book").performClick() })

        // Tapping the start time offers other times. After 10:00 am is picked, no 10:30 am text
        // remains, neither the args' end time nor a row for it.
        screen.onNodeWithText("9:30 am").performClick()
        screen.onNodeWithText("10:00 am").performClick()
        screen.onNodeWithText("10:00 am").assertIsDisplayed()
        screen.onNodeWithText("10:30 am").assertDoesNotExist()

        // performScrollTo brings the notes row into view before the click. Tapping it opens a
        // sheet titled Notes that Done dismisses.
        screen.onNodeWithText("Bring a towel").performScrollTo().performClick()
        screen.onNodeWithText("Notes").assertIsDisplayed()
        screen.onNodeWithText("Done").performClick()
        screen.onNodeWithText("Notes").assertDoesNotExist()

        // Close must finish the activity, and waitForIdle lets the click complete first.
        screen.onNodeWithContentDescription("Close").performClick()
        screen.waitForIdle()
        assertTrue(screen.activity.isFinishing)
    }
}
