package com.weldaza.fma.feature.book

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.core.view.allViews
import androidx.lifecycle.MutableLiveData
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
import loadstate.LoadState
import model.BookTab
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import timber.log.Timber
import java.io.IOException

@RunWith(AndroidJUnit4::class)
class BookFragmentTest {
    @get:Rule val studio = StudioServerRule()

    private lateinit var activity: NavigationActivity
    private lateinit var host: NavHostFragment
    private lateinit var fragment: BookFragment
    private lateinit var binding: BookBinding

    /** Opens the launcher, as the system would, and waits for the Book tabs to load. */
    private fun launch() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        ActivityScenario.launch<NavigationActivity>(context.packageManager.getLaunchIntentForPackage(context.packageName)!!)
            .onActivity { activity = it }
        host = activity.supportFragmentManager.findFragmentById(R.id.home_nav_host) as NavHostFragment
        fragment = host.childFragmentManager.primaryNavigationFragment as BookFragment
        binding = BookBinding.bind(fragment.requireView())
        waitFor { binding.tabLayout.tabCount > 0 && binding.loadingIndicator.visibility == View.GONE }
    }


    private fun shows(text: String) = binding.root.allViews.any { it is TextView && it.text == text && it.isShown }

    @Test
    fun launcherOpensTheHomeOnTheBookTab() {
        launch()
        assertTrue(activity.application is FmaApplication)
        assertEquals(R.id.navigation_book, host.navController.currentDestination?.id)
        assertEquals(R.id.navigation_book, activity.findViewById<BottomNavigationView>(R.id.home_tabs).selectedItemId)
    }

    @Test
    fun bookShowsTheStudioTabs() {
        launch()
        assertEquals(listOf("Classes", "Appointments", "Workshops"), (0 until 3).map { binding.tabLayout.getTabAt(it)!!.text })
        assertEquals(View.VISIBLE, binding.tabLayout.visibility)
        assertTrue(shows("Mon 07:00  Sunrise Flow Yoga"))
    }

    @Test
    fun selectingATabLogsItAndReloadsItsPage() {
        launch()
        val logged = mutableListOf<String>()
        Timber.plant(object : Timber.Tree() {
            override fun log(priority: Int, tag: String?, message: String, t: Throwable?) { logged += message }
        })
        studio.server.state.getAsJsonArray("bookTabs")[1].asJsonObject
            .getAsJsonArray("entries").add(JsonPrimitive("Yoga Nidra (30 min)"))
        // The server answers one call at a time: holding it keeps the reload running while we look.
        synchronized(studio.server) {
            binding.tabLayout.getTabAt(1)!!.select()
            assertEquals(View.VISIBLE, binding.loadingIndicator.visibility)
        }
        waitFor { binding.loadingIndicator.visibility == View.GONE }
        Timber.uprootAll()
        assertTrue(logged.toString(), "Fragment: tab selected - Appointments" in logged)
        assertTrue(shows("Yoga Nidra (30 min)"))
    }

    @Test
    fun oneTabHidesTheTabRowAndAnErrorShowsTheError() {
        launch()
        val observer = ResultObserver(binding, fragment)
        observer(Resource.Success(listOf(BookTab("classes", "Classes", emptyList()))))
        assertEquals(View.GONE, binding.tabLayout.visibility)
        assertEquals(View.VISIBLE, binding.tabViewPager.visibility)
        observer(Resource.Error(IOException("offline")))
        assertEquals(View.VISIBLE, binding.emptyViewContainer.root.visibility)
        assertTrue(binding.emptyViewContainer.emptyMessage.text.endsWith("offline"))
    }

    @Test
    fun noTabsShowTheMessageOnlyOnceLocationLoadingHasEnded() {
        launch()
        val observer = ResultObserver(binding, fragment)
        @Suppress("UNCHECKED_CAST")
        val status = fragment.getLocationViewModel().status as MutableLiveData<LoadState>
        status.value = LoadState.Loading
        observer(Resource.Success(emptyList()))
        assertEquals(View.GONE, binding.emptyViewContainer.root.visibility)
        status.value = LoadState.Failure(IOException("no locations"))
        observer(Resource.Success(emptyList()))
        assertEquals(View.VISIBLE, binding.emptyViewContainer.root.visibility)
        assertEquals(fragment.getString(R.string.book_no_tabs), binding.emptyViewContainer.emptyMessage.text)
    }
}
