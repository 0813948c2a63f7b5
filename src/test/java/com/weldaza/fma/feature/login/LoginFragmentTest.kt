/*
 * Tests the sign-in screen of AuthenticationActivity under Robolectric against the studio server.
 * launch builds the activity from an intent that the test can add extras to. signIn types the
 * credentials, lets one second of looper time pass and taps the button. Checks then look up views,
 * text shown anywhere in the window, or the navigation controller's current destination. The cases
 * cover a prefilled username, validation, a sign-in that stores the user, refusal alerts,
 * migration, social buttons, a stopped server, forgot-password and create-account.
 */
package com.weldaza.fma.feature.login

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.view.isVisible
import androidx.navigation.fragment.NavHostFragment
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.mindbodyonline.connect.utils.OpenIdProvider
import com.weldaza.fma.core.data.session.SessionStore
import com.weldaza.fma.feature.authentication.AuthenticationActivity
import com.weldaza.fma.feature.authentication.AuthenticationActivity.StartMode
import com.weldaza.fma.feature.login.domain.interactor.result.LoginValidationError.ERROR_PASSWORD_PRESENCE
import com.weldaza.fma.feature.login.domain.interactor.result.LoginValidationError.ERROR_USERNAME_PRESENCE
import com.weldaza.fma.feature.login.presentation.param.MigrationParam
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
import java.time.Duration

@RunWith(AndroidJUnit4::class)
class LoginFragmentTest {
    @get:Rule val studio = StudioServerRule()

    private lateinit var activity: AuthenticationActivity

    /**
     * extras runs on the intent before the activity is built, so a test can prefill a username or
     * set a start mode.
     */
    private fun launch(extras: Intent.() -> Unit = {}) {
        val intent = Intent(ApplicationProvider.getApplicationContext(), AuthenticationActivity::class.java).apply(extras)
        activity = Robolectric.buildActivity(AuthenticationActivity::class.java, intent).setup().get()
        idle()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun <T : View> view(id: Int): T = activity.findViewById(id)

    private fun text(id: Int) = view<TextView>(id).text.toString()

    /**
     * True only when a view in the window carries the text and is actually shown, not merely
     * present.
     */
    private fun shown(text: String) = ArrayList<View>().also {
        activity.window.decorView.findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT)
    }.any { it.isShown }

    /**
     * The controller is looked up through the nav host on each access, so it follows the activity
     * after a relaunch.
     */
    private val navController get() =
        (activity.supportFragmentManager.findFragmentById(R.id.auth_nav_host) as NavHostFragment).navController

    private fun signIn(username: String, password: String) {
        view<TextView>(R.id.username_input).text = username
        view<TextView>(R.id.password_input).text = password
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // past the safe-click interval
        view<View>(R.id.sign_in_button).performClick()
    }

    /**
     * Signs in and waits for the alert title; by then the loading overlay must be hidden.
     */
    private fun signInShows(username: String, password: String, title: Int) {
        signIn(username, password)
        waitFor { shown(activity.getString(title)) }
        assertFalse(view<View>(R.id.loading_overlay).isVisible)
    }

    @Test
    fun opensWithTitleLogoPrefilledUsernameAndCloses() {
        launch { putExtra("username", "maya@example.com") }
        val toolbar = view<Toolbar>(R.id.toolbar)
        assertEquals("Sign in", toolbar.title)
        assertEquals("Kaia Fit logo", view<View>(R.id.login_screen_logo).contentDescription)
        assertEquals("maya@example.com", text(R.id.username_input))
        val close = ArrayList<View>()
        toolbar.findViewsWithText(close, "Close", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION)
        close.single().performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun emptyFieldsShowTheirErrorsOnFocusLoss() {
        launch()
        // Moving focus from username to password shows the username error, and moving back shows
        // the password error.
        view<View>(R.id.username_input).requestFocus()
        view<View>(R.id.password_input).requestFocus()
        assertEquals("Enter your e-mail address.", view<com.google.android.material.textfield.TextInputLayout>(R.id.username_input_wrapper).error)
        view<View>(R.id.username_input).requestFocus()
        assertEquals("Enter your password.", view<com.google.android.material.textfield.TextInputLayout>(R.id.password_input_wrapper).error)
    }

    @Test
    fun validationRules() {
        val viewModel = studio.get<LoginViewModel>()
        // A username of only a space counts as missing.
        assertEquals(listOf(ERROR_USERNAME_PRESENCE), viewModel.validateUsername(" "))
        assertEquals(emptyList<Any>(), viewModel.validateUsername("maya@example.com"))
        assertEquals(listOf(ERROR_PASSWORD_PRESENCE), viewModel.validatePassword(""))
        // the password is taken as typed: spaces are a password
        assertEquals(emptyList<Any>(), viewModel.validatePassword(" "))
    }

    @Test
    fun rightPasswordFinishesWithOkAndKeepsTheUser() {
        launch()
        // The server answers one call at a time: holding it keeps the request running while we look.
        synchronized(studio.server) {
            // The username has spaces around it, yet the sign-in below still succeeds as 1001,
            // Maya.
            signIn(" maya@example.com ", "Sunrise!23")
            // While the server is held, the loading overlay stays visible.
            assertTrue(view<View>(R.id.loading_overlay).isVisible)
        }
        waitFor { activity.isFinishing }
        // Success finishes the activity with RESULT_OK and saves the user id and first name in the
        // session.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val session = studio.get<SessionStore>()
        assertEquals("1001" to "Maya", session.userId to session.firstName)
    }

    @Test
    fun refusedSignInsShowTheirAlerts() {
        launch()
        // The three accounts give the invalid-login, locked and unverified alerts in turn.
        signInShows("maya@example.com", "wrong", R.string.login_error_invalid_login_title)
        signInShows("locked@example.com", "Barbell#7", R.string.login_error_account_locked_title)
        signInShows("new@example.com", "Stretch55", R.string.login_error_unverified_title)
        // The unverified alert's action sends a verification mail: the message layout hides, the
        // fourth user's counter reaches 1, and nobody is signed in.
        view<View>(R.id.message_action).performClick()
        waitFor { shown(activity.getString(R.string.login_email_sent)) }
        assertFalse(view<View>(R.id.message_layout).isVisible)
        val user = studio.server.state.getAsJsonArray("users")[3].asJsonObject
        assertEquals(1, user["verificationEmailsSent"].asInt)
        assertFalse(studio.get<SessionStore>().isLoggedIn)
    }

    @Test
    fun migrationRequiredOpensMigrationAndManualMigrationOffersCreateAccount() {
        launch()
        // A migration-required account navigates to migration, with the account's details in
        // MigrationParam.
        signIn("old@example.com", "Rowing2010")
        waitFor { navController.currentDestination?.id == R.id.migration }
        assertEquals(
            MigrationParam("old@example.com", "enc-5f1c9a7e", "Otto", "Lind"),
            navController.currentBackStackEntry?.arguments?.getParcelable<MigrationParam>("migrationParam"),
        )
        navController.popBackStack()
        idle()
        // A legacy account shows a dialog whose positive button opens create account.
        signIn("legacy@example.com", "Pilates!1")
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(R.id.create_account, navController.currentDestination?.id)
    }

    @Test
    fun socialButtonsFollowTheStudioAndOpenOpenIdSignIn() {
        launch()
        // With the studio data used here, the Apple button shows and the Facebook button stays
        // hidden.
        assertTrue(view<View>(R.id.continue_with_apple_button).isVisible)
        assertFalse(view<View>(R.id.continue_with_facebook_button).isVisible)
        // Google navigates to open_id with provider GOOGLE and the title Sign in.
        view<View>(R.id.continue_with_google_button).performClick()
        idle()
        val args = navController.currentBackStackEntry?.arguments
        assertEquals(R.id.open_id, navController.currentDestination?.id)
        assertEquals(OpenIdProvider.GOOGLE to "Sign in", args?.getSerializable("provider") to args?.getString("title"))
    }

    @Test
    fun serverDownHidesSocialButtonsAndShowsTheErrorState() {
        // With the server stopped before launch, the social buttons end up hidden, and a sign-in
        // shows the generic error header with its message text.
        studio.server.stop()
        launch()
        waitFor { !view<View>(R.id.continue_with_google_button).isVisible }
        assertFalse(view<View>(R.id.continue_with_apple_button).isVisible)
        signInShows("maya@example.com", "Sunrise!23", R.string.generic_error_message_header)
        assertTrue(view<View>(R.id.message_text).isVisible)
    }

    @Test
    fun forgotPasswordOpensACustomTab() {
        launch()
        view<View>(R.id.forgot_password).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        // Forgot password opens the server's forgot-password page as a Custom Tab, recognised by
        // its session extra.
        assertEquals(studio.server.url + "forgot-password", intent.dataString)
        assertTrue(intent.hasExtra(CustomTabsIntent.EXTRA_SESSION))
    }

    @Test
    fun createAccountNavigatesAndItsStartModeStartsThere() {
        launch()
        view<View>(R.id.create_account_button).performClick()
        idle()
        assertEquals(R.id.create_account, navController.currentDestination?.id)
        // Relaunching with START_MODE set to CREATE_ACCOUNT starts directly on create account.
        launch { putExtra(AuthenticationActivity.START_MODE, StartMode.CREATE_ACCOUNT) }
        assertEquals(R.id.create_account, navController.currentDestination?.id)
    }
}
