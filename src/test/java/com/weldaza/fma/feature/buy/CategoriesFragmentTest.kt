/*
 * Drives the Buy tab of NavigationActivity under Robolectric against the studio server. openBuy
 * sets the user, starts the activity, selects the Buy tab, idles the main looper and waits for an
 * expected number of category rows. Tests then read the rows, change the server state, refresh
 * through the swipe layout's listener, and check the empty layout's texts. They also cover the
 * activities started for sign-in and checkout, the location picker and the family-member popup.
 */
package com.weldaza.fma.feature.buy

import android.app.Activity
import android.content.DialogInterface.BUTTON_NEUTRAL
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.test.ext.junit.runners.AndroidJUnit4
import checkout.Checkout
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.weldaza.fma.core.data.session.SessionStore
import com.weldaza.fma.feature.authentication.AuthenticationActivity
import com.weldaza.fma.feature.authentication.AuthenticationActivity.StartMode
import com.weldaza.fma.feature.navigation.NavigationActivity
import com.weldaza.fma.testing.StudioServerRule
import com.weldaza.fma.testing.waitFor
import com.weldaza.kaiafit.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import args.CategoryArgs

@RunWith(AndroidJUnit4::class)
class CategoriesFragmentTest {
    @get:Rule val studio = StudioServerRule()
    private lateinit var shell: NavigationActivity

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * rows is how many category rows to wait for; 0 suits cases where nothing is listed.
     */
    private fun openBuy(userId: String? = "1001", rows: Int = 2) {
        studio.get<SessionStore>().userId = userId
        shell = Robolectric.buildActivity(NavigationActivity::class.java).setup().get()
        view<BottomNavigationView>(R.id.home_tabs).selectedItemId = R.id.navigation_buy
        idle()
        waitFor { rows().size == rows }
    }

    private fun <T : View> view(id: Int): T = shell.findViewById(id)
    /**
     * Only children currently attached to the RecyclerView are read, each through its text1 view.
     */
    private fun rows() = view<RecyclerView>(R.id.categoryList).let { list ->
        (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(android.R.id.text1).text.toString() }
    }
    private fun state() = studio.server.state
    /**
     * Reads SwipeRefreshLayout's private mListener by reflection and calls onRefresh, so a refresh
     * runs without a swipe gesture.
     */
    private fun pullToRefresh() = (SwipeRefreshLayout::class.java.getDeclaredField("mListener")
        .apply { isAccessible = true }.get(view(R.id.swipeRefresh)) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    /**
     * Waits until the empty layout is visible and its message and subheader equal the two given
     * strings; the subheader defaults to refresh.
     */
    private fun awaitEmpty(message: Int, subheader: Int = R.string.refresh) = waitFor {
        view<View>(R.id.emptyLayout).isVisible && listOf(R.id.emptyMessage, R.id.emptySubheader)
            .map { view<TextView>(it).text.toString() } == listOf(message, subheader).map(shell::getString)
    }

    @Test
    fun signedOutOpensSignIn() {
        openBuy(null, 0)
        // Signed out, the logged-out state replaces the list, and each button starts
        // AuthenticationActivity with its own StartMode.
        assertTrue(view<View>(R.id.loggedOutState).isVisible && !view<View>(R.id.loggedInState).isVisible)
        for ((button, mode) in listOf(R.id.signIn to StartMode.LOGIN, R.id.createAccount to StartMode.CREATE_ACCOUNT)) {
            view<View>(button).performClick()
            val started = shadowOf(shell).nextStartedActivity
            assertEquals(AuthenticationActivity::class.java.name, started.component?.className)
            assertEquals(mode, started.getSerializableExtra(AuthenticationActivity.START_MODE))
        }
    }

    @Test
    fun listAndEmptyList() {
        openBuy()
        assertEquals(listOf("Class packs", "Memberships"), rows())
        // An empty pricingCategories array gives, after a refresh, the pricing-unavailable message
        // with try-again-later instead of refresh.
        state().add("pricingCategories", JsonArray())
        pullToRefresh()
        awaitEmpty(R.string.pricing_isnt_available, R.string.try_again_later)
    }

    @Test
    fun noNetwork() {
        // Requests go to a closed port, and the test expects the network-unavailable message.
        studio.pointAtClosedPort()
        openBuy(rows = 0)
        awaitEmpty(R.string.generic_error_message_network_unavailable)
    }

    @Test
    fun serverAndOtherErrorsWithRefresh() {
        // User 9999 gets the didn't-load message. Switching to 1001 and tapping the subheader
        // reloads both rows and hides the empty layout.
        openBuy("9999", 0)
        awaitEmpty(R.string.sorry_pricing_didnt_load)
        studio.get<SessionStore>().userId = "1001"
        view<View>(R.id.emptySubheader).performClick()
        waitFor { rows().size == 2 && !view<View>(R.id.emptyLayout).isVisible }
        (state().getAsJsonArray("pricingCategories")[0] as JsonObject).add("name", JsonObject())
        // With the first category's name replaced by an object, the refresh is expected to end in
        // the same didn't-load message.
        pullToRefresh()
        awaitEmpty(R.string.sorry_pricing_didnt_load)
    }

    @Test
    fun buyThroughCheckout() {
        openBuy()
        view<RecyclerView>(R.id.categoryList).getChildAt(1).performClick()
        val started = shadowOf(shell).nextStartedActivityForResult.intent
        // Tapping the second row starts BuyActivity for a result with CategoryArgs(22,
        // Memberships, Autopay).
        assertEquals(CategoryArgs(22, "Memberships", "Autopay"), started.getSerializableExtra(BuyActivity.ARG_CATEGORY))
        // Builds BuyActivity from that intent, taps the first list item and waits until it
        // finishes, then returns its shadow so the result can be read.
        fun checkout() = Robolectric.buildActivity(BuyActivity::class.java, started).setup().get().also { buy ->
            val list = buy.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ListView
            waitFor { list.adapter != null }
            list.performItemClick(null, 0, 0)
            waitFor { buy.isFinishing }
        }.let(::shadowOf)
        assertEquals(Activity.RESULT_CANCELED, checkout().resultCode)
        // Checkout.paid is reset in finally, so a failing checkout does not leave it set.
        Checkout.paid = true
        val paid = try { checkout() } finally { Checkout.paid = false }
        // A paid checkout finishes with result code 555 and adds one purchase on the server.
        assertEquals(555 to 1, paid.resultCode to state().getAsJsonArray("purchases").size())
        // Handing the result back to the shell shows a dialog naming the item and the person it
        // was bought for.
        shadowOf(shell).receiveResult(started, paid.resultCode, paid.resultIntent)
        idle()
        assertEquals("Monthly unlimited, bought for Maya.", ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString())
    }

    @Test
    fun locationPicker() {
        openBuy()
        val menu = view<Toolbar>(R.id.toolbarLayout).menu
        waitFor { menu.findItem(R.id.locationSelector).isVisible }
        fun picker(): AlertDialog {
            menu.performIdentifierAction(R.id.locationSelector, 0)
            idle()
            // Each time the picker opens, the test waits for the dialog to list two locations.
            return (ShadowDialog.getLatestDialog() as AlertDialog).also { dialog -> waitFor { dialog.listView.count == 2 } }
        }
        // Picking the second location stores gym 12 on the server and reloads the rows for it.
        picker().listView.performItemClick(null, 1, 1)
        waitFor { rows() == listOf("Class packs", "Riverside drop-ins") }
        assertEquals(12, state().getAsJsonObject("locationSelection")["selectedGymId"].asInt)
        // The neutral button starts NavigationActivity.
        picker().getButton(BUTTON_NEUTRAL).performClick()
        idle()
        assertEquals(NavigationActivity::class.java.name, shadowOf(shell).nextStartedActivity.component?.className)
        // After the first location is removed, picking the first row ends in the didn't-load
        // message.
        state().getAsJsonArray("locations").remove(0)
        picker().listView.performItemClick(null, 0, 0)
        awaitEmpty(R.string.sorry_pricing_didnt_load)
        // The quick picker's own load fails: Buy shows it, after the home opened on Book.
        state().add("locations", JsonPrimitive("down"))
        // A new shell opens on Book, and the test waits for its tabs and for the loading indicator
        // to hide before switching.
        shell = Robolectric.buildActivity(NavigationActivity::class.java).setup().get()
        waitFor { view<TabLayout>(R.id.tab_layout).tabCount > 0 && !view<View>(R.id.loading_indicator).isVisible }
        // The switch to Buy happens while the server is held, and answers go through only until
        // the empty layout shows, so the message is read before any further answer.
        synchronized(studio.server) {
            view<BottomNavigationView>(R.id.home_tabs).selectedItemId = R.id.navigation_buy
            studio.answerUntil { view<View>(R.id.emptyLayout).isVisible }
            assertEquals(shell.getString(R.string.sorry_pricing_didnt_load), view<TextView>(R.id.emptyMessage).text.toString())
        }
    }

    @Test
    fun familyMember() {
        openBuy()
        val toolbar = view<Toolbar>(R.id.toolbarLayout)
        assertEquals("Buy", toolbar.title)
        // The title comes from the toolbar, and the support action bar stays hidden.
        assertFalse(shell.supportActionBar!!.isShowing)
        waitFor { view<View>(R.id.userButton).isVisible }
        view<View>(R.id.userButton).performClick()
        idle()
        val popup = shadowOf(shell.application).latestPopupWindow.contentView as ViewGroup
        // The second category is removed first, so a reload for the other person lists only Class
        // packs.
        state().getAsJsonArray("pricingCategories").remove(1)
        // The popup's third child switches to 1002, and the toolbar title then names that person.
        popup.getChildAt(2).performClick()
        waitFor { rows() == listOf("Class packs") }
        assertEquals("Buy for Leo" to "1002", toolbar.title to studio.get<SessionStore>().selectedUserId)
    }
}
