package com.weldaza.fma.feature.buy

import android.app.Activity
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import checkout.Checkout
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.weldaza.fma.core.data.session.SessionStore
import com.weldaza.fma.feature.authentication.AuthenticationActivity
import com.weldaza.fma.feature.authentication.AuthenticationActivity.StartMode
import com.weldaza.fma.feature.navigation.NavigationActivity
import com.weldaza.fma.testing.StudioServerRule
import com.weldaza.kaiafit.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import t2.CategoryArgs

@RunWith(AndroidJUnit4::class)
class CategoriesFragmentTest {
    @get:Rule val studio = StudioServerRule()
    private lateinit var shell: NavigationActivity

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!condition() && System.currentTimeMillis() < end) {
            idle()
            Thread.sleep(10)
        }
        assertTrue(condition())
    }

    /** The home on the Buy tab, as [userId] (null: signed out). */
    private fun openBuy(userId: String? = "1001") {
        studio.get<SessionStore>().userId = userId
        shell = Robolectric.buildActivity(NavigationActivity::class.java).setup().get()
        view<BottomNavigationView>(R.id.home_tabs).selectedItemId = R.id.navigation_buy
        idle()
    }

    private fun <T : View> view(id: Int): T = shell.findViewById(id)
    private fun text(id: Int) = view<TextView>(id).text.toString()
    private fun rows() = view<RecyclerView>(R.id.categoryList).let { list ->
        (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(android.R.id.text1).text.toString() }
    }
    private fun categories() = studio.server.state.getAsJsonArray("pricingCategories")
    private fun pullToRefresh() = (SwipeRefreshLayout::class.java.getDeclaredField("mListener")
        .apply { isAccessible = true }.get(view(R.id.swipeRefresh)) as SwipeRefreshLayout.OnRefreshListener).onRefresh()

    @Test
    fun signedOutOffersSignInAndCreateAccount() {
        openBuy(null)
        assertTrue(view<View>(R.id.loggedOutState).isVisible && !view<View>(R.id.loggedInState).isVisible)
        for ((button, mode) in listOf(R.id.signIn to StartMode.LOGIN, R.id.createAccount to StartMode.CREATE_ACCOUNT)) {
            view<View>(button).performClick()
            val started = shadowOf(shell).nextStartedActivity
            assertEquals(AuthenticationActivity::class.java.name, started.component?.className)
            assertEquals(mode, started.getSerializableExtra(AuthenticationActivity.START_MODE))
        }
    }

    @Test
    fun signedInListsCategoriesAndAnEmptyListIsNotAvailable() {
        openBuy()
        waitFor { rows() == listOf("Class packs", "Memberships") }
        studio.server.state.add("pricingCategories", JsonArray())
        pullToRefresh()
        waitFor { view<View>(R.id.emptyLayout).isVisible }
        assertEquals(shell.getString(R.string.pricing_isnt_available), text(R.id.emptyMessage))
        assertEquals(shell.getString(R.string.try_again_later), text(R.id.emptySubheader))
    }

    @Test
    fun noNetworkShowsItsMessage() {
        studio.pointAtClosedPort()
        openBuy()
        waitFor { text(R.id.emptyMessage) == shell.getString(R.string.generic_error_message_network_unavailable) }
        assertEquals(shell.getString(R.string.refresh), text(R.id.emptySubheader))
    }

    @Test
    fun serverAndOtherErrorsShowPricingFailedWithAWorkingRefresh() {
        openBuy("9999")
        val failed = shell.getString(R.string.sorry_pricing_didnt_load)
        waitFor { view<View>(R.id.emptyLayout).isVisible && text(R.id.emptyMessage) == failed }
        studio.get<SessionStore>().userId = "1001"
        view<View>(R.id.emptySubheader).performClick()
        waitFor { rows().size == 2 && !view<View>(R.id.emptyLayout).isVisible }
        (categories()[0] as JsonObject).add("name", JsonObject())
        pullToRefresh()
        waitFor { view<View>(R.id.emptyLayout).isVisible && text(R.id.emptyMessage) == failed }
    }

    @Test
    fun aCategoryIsBoughtThroughCheckoutAndThePurchaseShown() {
        openBuy()
        waitFor { rows().size == 2 }
        view<RecyclerView>(R.id.categoryList).getChildAt(1).performClick()
        val started = shadowOf(shell).nextStartedActivityForResult.intent
        assertEquals(CategoryArgs(22, "Memberships", "Autopay"), started.getSerializableExtra(BuyActivity.ARG_CATEGORY))
        fun checkout(): Activity {
            val buy = Robolectric.buildActivity(BuyActivity::class.java, started).setup().get()
            val list = buy.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as ListView
            waitFor { list.adapter != null }
            list.performItemClick(null, 0, 0)
            waitFor { buy.isFinishing }
            return buy
        }
        assertEquals(Activity.RESULT_CANCELED, shadowOf(checkout()).resultCode)
        assertEquals(0, studio.server.state.getAsJsonArray("purchases").size())
        Checkout.paid = true
        val paid = try { shadowOf(checkout()) } finally { Checkout.paid = false }
        assertEquals(555, paid.resultCode)
        assertEquals(1, studio.server.state.getAsJsonArray("purchases").size())
        shadowOf(shell).receiveResult(started, paid.resultCode, paid.resultIntent)
        idle()
        val message = ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text
        assertEquals("Monthly unlimited, bought for Maya.", message.toString())
    }

    @Test
    fun theLocationPickerRefreshesPricingReportsFailuresAndAsksForHome() {
        openBuy()
        waitFor { rows().size == 2 }
        val menu = view<Toolbar>(R.id.toolbarLayout).menu
        waitFor { menu.findItem(R.id.locationSelector).isVisible }
        fun picker(): AlertDialog {
            menu.performIdentifierAction(R.id.locationSelector, 0)
            idle()
            return ShadowDialog.getLatestDialog() as AlertDialog
        }
        picker().let { dialog -> waitFor { dialog.listView.count == 2 }; dialog.listView.performItemClick(null, 1, 1) }
        waitFor { rows() == listOf("Class packs", "Riverside drop-ins") }
        assertEquals(12, studio.server.state.getAsJsonObject("locationSelection")["selectedGymId"].asInt)
        picker().getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        idle()
        assertEquals(NavigationActivity::class.java.name, shadowOf(shell).nextStartedActivity.component?.className)
        studio.server.state.getAsJsonArray("locations").remove(0)
        picker().listView.performItemClick(null, 0, 0)
        waitFor { view<View>(R.id.emptyLayout).isVisible && text(R.id.emptyMessage) == shell.getString(R.string.sorry_pricing_didnt_load) }
    }

    @Test
    fun switchingToAFamilyMemberRetitlesAndRefreshes() {
        openBuy()
        waitFor { rows().size == 2 }
        val toolbar = view<Toolbar>(R.id.toolbarLayout)
        assertEquals(shell.getString(R.string.navigation_tab_buy), toolbar.title)
        waitFor { view<View>(R.id.userButton).isVisible }
        view<View>(R.id.userButton).performClick()
        idle()
        val popup = shadowOf(shell.application).latestPopupWindow
        assertTrue(popup.isShowing)
        categories().remove(1)
        (popup.contentView as LinearLayout).getChildAt(2).performClick()
        waitFor { rows() == listOf("Class packs") }
        assertEquals("Buy for Leo", toolbar.title)
        assertEquals("1002", studio.get<SessionStore>().selectedUserId)
    }
}
