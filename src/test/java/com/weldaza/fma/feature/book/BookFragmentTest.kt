/*
 * Tests the Book tab of NavigationActivity under Robolectric against the server held by
 * StudioServerRule. launch opens the launcher and fills the lateinit fields with the activity, nav
 * host, Book fragment and binding, so every test calls it before using them. Two tests drive real
 * loads, one holding the server's monitor so a reload is seen in progress. Two others pass
 * Resource values straight to a ResultObserver to check how each result is laid out.
 */
package com.weldaza.fma.feature.book

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.core.view.allViews
import androidx.navigation.fragment.NavHostFragment
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.JsonPrimitive
import com.weldaza.fma.FmaApplication
import com.weldaza.fma.core.functional.Resource
import com.weldaza.fma.feature.navigation.NavigationActivity
import com.weldaza.fma.testing.StudioServerRule
import com.weldaza.fma.testing.waitFor
import com.weldaza.kaiafit.R
import databinding.BookBinding
import model.BookTab
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowLog
import java.io.IOException

@RunWith(AndroidJUnit4::class)
class BookFragmentTest {
    @get:Rule val studio = StudioServerRule()

    private lateinit var activity: NavigationActivity
    private lateinit var host: NavHostFragment
    private lateinit var fragment: BookFragment
    private lateinit var binding: BookBinding

    /** Opens the launcher, as the system would, and waits for the Book tabs to load. */
    private fun launch(loaded: Boolean = true) {
        val context = ApplicationProvider.getApplicationContext<Context>()
        // onActivity runs before launch returns, so activity is set for the lines below.
        ActivityScenario.launch<NavigationActivity>(context.packageManager.getLaunchIntentForPackage(context.packageName)!!)
            .onActivity { activity = it }
        host = activity.supportFragmentManager.findFragmentById(R.id.home_nav_host) as NavHostFragment
        // The cast throws if the primary navigation fragment is not a BookFragment.
        fragment = host.childFragmentManager.primaryNavigationFragment as BookFragment
        // bind only looks up views in the fragment's existing view and inflates nothing.
        binding = BookBinding.bind(fragment.requireView())
        // loaded = false skips the wait, for the test that holds the server and would otherwise
        // block on replies it is holding back.
        if (loaded) waitFor { binding.tabLayout.tabCount > 0 && binding.loadingIndicator.visibility == View.GONE }
    }


    /**
     * isShown also requires every ancestor to be visible, so text on a hidden page does not count.
     */
    private fun shows(text: String) = binding.root.allViews.any { it is TextView && it.text == text && it.isShown }

    @Test
    fun launcherOpensTheHomeOnTheBookTab() {
        launch()
        assertTrue(activity.application is FmaApplication)
        assertEquals(R.id.navigation_book, host.navController.currentDestination?.id)
        // The nav graph and the bottom bar must both be on the Book destination.
        assertEquals(R.id.navigation_book, activity.findViewById<BottomNavigationView>(R.id.home_tabs).selectedItemId)
    }

    @Test
    fun bookShowsTheStudioTabs() {
        launch()
        // getTabAt(...)!! fails if fewer than three tabs exist.
        assertEquals(listOf("Classes", "Appointments", "Workshops"), (0 until 3).map { binding.tabLayout.getTabAt(it)!!.text })
        assertEquals(View.VISIBLE, binding.tabLayout.visibility)
        // The entry text must match exactly, including its two spaces.
        assertTrue(shows("Mon 07:00  Sunrise Flow Yoga"))
    }

    @Test
    fun selectingATabLogsItAndReloadsItsPage() {
        // The server answers one call at a time: holding it keeps a page reload running while we look.
        synchronized(studio.server) {
            // No wait here, since the replies it would wait for are held.
            launch(loaded = false)
            studio.answerUntil { binding.tabLayout.tabCount > 0 }
            // The tabs are in; the first page's reload waits at the server.
            assertEquals(View.VISIBLE, binding.loadingIndicator.visibility)
        }
        // Leaving the lock lets the held reload be answered, so loading clears.
        waitFor { binding.loadingIndicator.visibility == View.GONE }
        // Adds an entry to the second tab's server data after the first load. Seeing it later
        // proves that selecting the tab fetched its page again.
        studio.server.state.getAsJsonArray("bookTabs")[1].asJsonObject
            .getAsJsonArray("entries").add(JsonPrimitive("Yoga Nidra (30 min)"))
        synchronized(studio.server) {
            // Selecting while the lock is held keeps the reload unanswered, so the indicator is
            // caught visible.
            binding.tabLayout.getTabAt(1)!!.select()
            assertEquals(View.VISIBLE, binding.loadingIndicator.visibility)
        }
        waitFor { binding.loadingIndicator.visibility == View.GONE }
        // The app's debug tree hands the event log to logcat.
        assertTrue(ShadowLog.getLogsForTag("1182567").any { it.msg == "Fragment: tab selected - Appointments" })
        // The added entry appears only if selecting the tab refetched its page.
        assertTrue(shows("Yoga Nidra (30 min)"))
    }

    @Test
    fun oneTabHidesTheTabRowAndAnErrorShowsTheError() {
        launch()
        // Results go straight to the observer, skipping the server, so each layout case can be
        // checked.
        val observer = ResultObserver(binding, fragment)
        observer(Resource.Success(listOf(BookTab("classes", "Classes", emptyList()))))
        // With one tab the tab row is gone, while the pager still shows its page.
        assertEquals(View.GONE, binding.tabLayout.visibility)
        assertEquals(View.VISIBLE, binding.tabViewPager.visibility)
        // An error switches to the empty view, whose message ends with the exception's message.
        observer(Resource.Error(IOException("offline")))
        assertEquals(View.VISIBLE, binding.emptyViewContainer.root.visibility)
        assertTrue(binding.emptyViewContainer.emptyMessage.text.endsWith("offline"))
    }

    @Test
    fun noTabsShowTheMessage() {
        launch()
        // An empty tab list shows the book_no_tabs text in the empty view.
        ResultObserver(binding, fragment)(Resource.Success(emptyList()))
        assertEquals(View.VISIBLE, binding.emptyViewContainer.root.visibility)
        assertEquals(fragment.getString(R.string.book_no_tabs), binding.emptyViewContainer.emptyMessage.text)
    }
}
