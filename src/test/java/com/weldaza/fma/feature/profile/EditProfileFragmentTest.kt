/*
 * Robolectric tests of the profile-edit screen, each run against the stub studio server that
 * StudioServerRule starts for that test. Each test sets the signed-in user in SessionStore,
 * launches EditProfileActivity through open(), and reads the screen through its view binding.
 * Server calls finish on other threads, so each test drives the main looper with waitFor until the
 * expected view or state shows. profile() reads what the server holds, so a save can be checked
 * after it lands. The last two tests check the view model and AutoCompleteAdapter directly,
 * without the screen.
 */
package com.weldaza.fma.feature.profile

import android.app.Activity
import android.content.ClipboardManager
import android.view.LayoutInflater
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.gson.JsonPrimitive
import com.weldaza.fma.core.data.session.SessionStore
import com.weldaza.fma.core.functional.AutoCompleteAdapter
import com.weldaza.fma.feature.profile.data.Country
import com.weldaza.fma.feature.profile.presentation.ProfileState
import com.weldaza.fma.testing.StudioServerRule
import com.weldaza.fma.testing.waitFor
import com.weldaza.kaiafit.R
import databinding.EditProfileBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import similarity.SimilarityMatcher

@RunWith(AndroidJUnit4::class)
class EditProfileFragmentTest {
    @get:Rule val studio = StudioServerRule()
    /**
     * Set inside onActivity in open(); tests that reach it before calling open() fail on the
     * uninitialised property.
     */
    private lateinit var activity: EditProfileActivity

    /**
     * The user id has to be set before launch, so the first load uses it. A null id opens the
     * screen signed out.
     */
    private fun open(userId: String?): EditProfileBinding {
        studio.get<SessionStore>().userId = userId
        // onActivity runs the action before launch returns, so activity is set by the next line.
        ActivityScenario.launch(EditProfileActivity::class.java).onActivity { activity = it }
        // The screen is the first child fragment of the activity's primary navigation fragment,
        // and the binding is built from that fragment's root view.
        val host = activity.supportFragmentManager.primaryNavigationFragment!!
        return EditProfileBinding.bind(host.childFragmentManager.fragments[0].requireView())
    }


    /**
     * Reads the stub server's stored profile for the id, not the screen, so it shows what a save
     * actually wrote.
     */
    private fun profile(id: String) = studio.server.state.getAsJsonObject("profiles").getAsJsonObject(id)

    @Test
    fun rendersSignedOutErrorLoadingAndLoaded() {
        var b = open(null)
        assertTrue(b.emptyLayout.root.isVisible && !b.scrollView.isVisible)
        assertEquals("Sign in to edit your profile", b.emptyLayout.emptyTitle.text.toString())

        // The test expects the load for this id to fail and show the error layout with its retry
        // action.
        b = open("9999")
        waitFor { b.emptyLayout.emptyAction.isVisible }
        assertEquals("Your profile didn't load", b.emptyLayout.emptyTitle.text.toString())
        // The session user is switched before retry, so the retry loads 1001. This only works if
        // the retry reads the session again.
        studio.get<SessionStore>().userId = "1001"
        b.emptyLayout.emptyAction.performClick()
        // Checked before the looper runs again, so the overlay shows while the reload is still in
        // flight.
        assertTrue(b.loadingOverlay.root.isVisible)
        waitFor { b.scrollView.isVisible }
        assertFalse(b.loadingOverlay.root.isVisible || b.emptyLayout.root.isVisible)
        assertEquals("Maya Reed", b.userName.text.toString())
        assertEquals("Portland", b.cityInput.text.toString())
        assertEquals("Oregon", b.stateInput.text.toString())
        assertEquals("Female", b.genderInput.text.toString())
        assertTrue(b.emailOptInCheckbox.isChecked && b.additionalInfoHeader.isVisible)
        assertTrue(b.birthdayLayout.isVisible && !b.birthdayLayout.isEnabled)
        assertFalse(b.liabilityWaiverCheckbox.isEnabled)
    }

    @Test
    fun savesAValidEditAndAlertsOnARejectedOne() {
        val b = open("1001")
        waitFor { b.scrollView.isVisible }
        b.cityInput.setText("Salem")
        // A two-digit phone number is expected to make the server refuse the save, which also
        // carries the new city.
        b.cellPhoneInput.setText("12")
        shadowOf(activity).clickMenuItem(R.id.save)
        assertTrue(b.loadingOverlay.root.isVisible)
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        val message = ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message)
        assertEquals("We couldn't save your changes.", message.text.toString().trim())
        // The refused save must leave the stored city unchanged.
        assertEquals("Portland", profile("1001")["city"].asString)

        // The alert is dismissed before the second save so it cannot hide the screen's next state.
        ShadowDialog.getLatestDialog().dismiss()
        b.cellPhoneInput.setText("503-555-0100")
        shadowOf(activity).clickMenuItem(R.id.save)
        waitFor { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("Salem", profile("1001")["city"].asString)
    }

    @Test
    fun picksProvincesAndGenders() {
        // Gender is added to the server's required fields before the screen opens, so the first
        // render marks it Required.
        studio.server.state.getAsJsonArray("profileRequiredFields").add(JsonPrimitive("gender"))
        val b = open("1002")
        waitFor { b.scrollView.isVisible }
        assertEquals("Required", b.stateLayout.error)
        // Picks the country at list position 1. The test then waits until the state list is
        // replaced and its first entry is Alberta.
        b.countryInput.onItemClickListener.onItemClick(null, null, 1, 0)
        waitFor { b.stateInput.adapter.getItem(0).toString() == "Alberta" }
        assertNull(b.stateLayout.error)

        b.stateInput.requestFocus()
        // The misspelt text is expected to filter down to one similar province, not to no match at
        // all.
        b.stateInput.setText("Ontraio")
        waitFor { b.stateInput.adapter.count == 1 }
        b.stateInput.onItemClickListener.onItemClick(null, null, 0, 0)
        assertEquals("Ontario", b.stateInput.text.toString())
        // Picking an item is expected to write the proper spelling and clear focus from the field.
        assertFalse(b.stateInput.isFocused)

        assertEquals("Required", b.genderLayout.error)
        // performValidation is expected to replace near-miss text with the closest gender option
        // and clear the Required error.
        b.genderInput.setText("femal")
        b.genderInput.performValidation()
        assertEquals("Female", b.genderInput.text.toString())
        assertNull(b.genderLayout.error)
    }

    @Test
    fun copiesTheStudioPhoneNumber() {
        val b = open("1001")
        waitFor { b.callLocationLayout.isVisible && b.scrollView.isVisible }
        b.callLocationLayout.performClick()
        val clipboard = activity.getSystemService(ClipboardManager::class.java)
        assertEquals("555-0100", clipboard.primaryClip!!.getItemAt(0).text)
        assertEquals("Phone number copied", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun fieldsShowWhenAlwaysAskedRequiredOrSaved() {
        // No screen is opened here. The view model taken from Koin loads for this user by itself.
        studio.get<SessionStore>().userId = "1002"
        val viewModel = studio.get<EditSubscriberClientProfileViewModel>()
        waitFor { viewModel.state.value is ProfileState.Loaded }
        // Re-reads the current state on each call, so the checks after setField and selectCountry
        // see the new fields.
        fun fields() = viewModel.state.value!!.fields()!!
        assertTrue(fields().workPhone().visible() && fields().state().visible())
        assertNull(fields().workPhone().error())
        assertEquals("Required", fields().emergencyContactName().error())
        assertTrue(fields().emergencyContactInfoVisible())
        assertFalse(fields().emergencyContactEmail().visible() || fields().additionalInfoVisible())
        assertEquals("Required", fields().liabilityWaiver().error())
        assertTrue(fields().liabilityWaiver().enabled())
        viewModel.setField("emergencyContactName", "Ann Reed")
        assertNull(fields().emergencyContactName().error())
        // A country without states is expected to hide the state field once the change has been
        // processed.
        viewModel.selectCountry(Country("IE", "Ireland"))
        waitFor { !fields().state().visible() }
    }

    @Test
    fun filtersBySimilarityAndFixesTypedText() {
        // Starts as a non-null value, so the assertNull at the end proves the callback ran with
        // null.
        var fixed: String? = "none"
        // 0.8 is the similarity threshold that a candidate must reach to count as a match for the
        // typed text.
        val adapter = AutoCompleteAdapter(
            LayoutInflater.from(ApplicationProvider.getApplicationContext()), android.R.layout.simple_list_item_1,
            android.R.id.text1, mutableListOf("Ontario", "Oregon", "Quebec"), SimilarityMatcher(), 0.8,
        ) { fixed = it }
        // "ontraio" is expected to clear the 0.8 threshold only for Ontario, so exactly one item
        // remains.
        adapter.filter.filter("ontraio")
        waitFor { adapter.count == 1 && adapter.getItem(0)!!.value() == "Ontario" }
        adapter.filter.filter("o")
        waitFor { adapter.count == 2 }
        // fixText returns the best match and passes it to the callback. For "Texas", with no
        // match, it returns empty text and passes null.
        assertEquals("Quebec", adapter.fixText("quebc").toString())
        assertEquals("Quebec", fixed)
        assertEquals("", adapter.fixText("Texas").toString())
        assertNull(fixed)
    }
}
