/*
 * Loads the profile, the required field list, countries, genders, referral sources and the states
 * of the saved country from ProfileService. Edits are kept in a map keyed by the FIELDS names, and
 * a new Form is republished on every change while the state is Loaded. Loading starts in init: it
 * shows Refreshing over an existing form, otherwise Loading, and ends in Loaded or Error. save
 * sends the whole map, and its Resource reaches a handler through observeUpdate, which holds
 * whichever of result and handler arrives first.
 */
package com.weldaza.fma.feature.profile

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.weldaza.fma.core.data.session.SessionStore
import com.weldaza.fma.core.functional.AutoCompleteAdapter
import com.weldaza.fma.core.functional.Resource
import com.weldaza.fma.core.functional.SuspendComposeResult
import com.weldaza.fma.feature.profile.data.Country
import com.weldaza.fma.feature.profile.data.ProfileService
import com.weldaza.fma.feature.profile.domain.ProfileUpdate
import com.weldaza.fma.feature.profile.presentation.CallLocationState
import com.weldaza.fma.feature.profile.presentation.ProfileState
import com.weldaza.kaiafit.R
import kotlinx.coroutines.launch
import model.Gender
import model.Province

/**
 * Order matters: indices 0 to 9, middleName through emailOptIn, are always shown, so inserting a
 * key earlier changes which fields are always visible.
 */
private val FIELDS = listOf(
    "middleName", "cellPhone", "workPhone", "homePhone", "streetAddress", "city", "state", "country", "postalCode",
    "emailOptIn", "emergencyContactName", "emergencyContactPhone", "emergencyContactEmail",
    "emergencyContactRelationship", "birthday", "gender", "referredBy", "liabilityWaiver",
)

/**
 * For example, null, "  " and "false" are unfilled, while "true" and "0" are filled.
 */
private fun String?.filled() = !isNullOrBlank() && this != "false"

/**
 * The signed-in client's profile, edited and saved. A field shows when always asked (the first ten;
 * the state only when the country has states), required by the studio or saved with a value; a
 * shown required field left empty has an error. A saved birthday or liability waiver is locked.
 */
class EditSubscriberClientProfileViewModel(
    private val service: ProfileService,
    private val session: SessionStore,
    private val context: Context,
) : ViewModel() {
    /**
     * Starts as Idle, so the first load has no form to keep and shows Loading.
     */
    val state = MutableLiveData<ProfileState>(ProfileState.Idle)
    val provinces = MutableLiveData<List<AutoCompleteAdapter.Item<Province>>>()
    val initials = MutableLiveData<String>()
    val avatarUrl = MutableLiveData<String?>()
    val countries = mutableListOf<Country>()
    val provinceList = mutableListOf<Province>()
    val genders = mutableListOf<Gender>()
    val referralSources = mutableListOf<String>()
    /**
     * Keys the studio requires; with the empty start, no field is required or flagged until a load
     * returns.
     */
    private var required = emptyList<String>()
    /**
     * The last profile from a load or a save reply; the header, visibility and locks read it.
     */
    private var saved = emptyMap<String, String?>()
    /**
     * The edited values, seeded from saved on each load and sent whole by save.
     */
    private val values = mutableMapOf<String, String>()
    /**
     * A handler waiting for a save result; paired with update below, at most one of them is
     * pending.
     */
    private var updateHandler: ((Resource<ProfileUpdate>) -> Unit)? = null
    private var update: Resource<ProfileUpdate>? = null

    init {
        load()
    }

    fun load() {
        // Without a signed-in user id, the view model shows LoggedOut and loads nothing.
        if (session.userId == null) return state.setValue(ProfileState.LoggedOut)
        // Keeps the current form on screen as Refreshing when the current state yields one.
        state.value = state.value?.form()?.let { ProfileState.Refreshing(it) } ?: ProfileState.Loading
        viewModelScope.launch {
            val result = SuspendComposeResult.compose {
                saved = service.profile()
                required = service.requiredFields()
                // Each list is refilled in place, so holders of these list instances read the new
                // items.
                countries.apply { clear() }.addAll(service.countries())
                genders.apply { clear() }.addAll(service.genders())
                referralSources.apply { clear() }.addAll(service.referralSources())
                FIELDS.forEach { values[it] = saved[it].orEmpty() }
                // Must follow the seeding above, because it reads the country from values.
                loadProvinces()
            }
            if (result is Resource.Error) {
                val title = context.getString(R.string.profile_load_error_title)
                state.value = ProfileState.Error(result.error, title, context.getString(R.string.profile_load_error_message))
            } else {
                // The states are posted before Loaded, so the dropdown has them when the form
                // appears.
                postProvinces()
                state.value = ProfileState.Loaded(form())
            }
        }
    }

    fun save() {
        // Runs only from Loaded. Any other state, including an ongoing save, returns without
        // saving.
        state.value = ProfileState.Saving((state.value as? ProfileState.Loaded)?.form() ?: return)
        viewModelScope.launch {
            // saved is replaced only if the call returns.
            update = SuspendComposeResult.compose {
                saved = service.save(values)
                ProfileUpdate()
            }
            // Returns to Loaded after either outcome; the header and visibility come from saved,
            // which keeps its old value when the call failed.
            state.value = ProfileState.Loaded(form())
            // A waiting handler gets the result at once; with none, the result stays in update
            // until observeUpdate is called.
            observeUpdate(updateHandler ?: return@launch)
        }
    }

    /** Hands the next save result to [handler] once; a result that came first waits for it. */
    fun observeUpdate(handler: (Resource<ProfileUpdate>) -> Unit) {
        updateHandler = handler
        // With no pending result, the handler waits for the next save.
        val result = update ?: return
        update = null
        // Both are cleared, so a result is delivered once and a handler is used for one result
        // only.
        updateHandler = null
        handler(result)
    }

    fun setInitials(text: String) = initials.setValue(text)

    fun setAvatarUrl(url: String?) = avatarUrl.setValue(url)

    fun setField(key: String, text: String) {
        // put returns the previous value, so the form is republished only on a real change. Typing
        // the same text twice publishes once, and a new key always publishes.
        if (values.put(key, text) != text) showForm()
    }

    fun selectProvince(province: Province?) = setField("state", province?.code.orEmpty())

    fun selectGender(gender: Gender?) = setField("gender", gender?.id.orEmpty())

    fun selectReferralSource(source: String?) = setField("referredBy", source.orEmpty())

    /** A new country empties the state; its states come after the form, clearing the state error. */
    fun selectCountry(country: Country?) {
        // Null is compared as the empty string, so clearing an already empty country returns
        // early.
        if (values.put("country", country?.code.orEmpty()) == country?.code.orEmpty()) return
        values["state"] = ""
        viewModelScope.launch {
            // loadProvinces clears the list first, so the old country's states are gone even if
            // the fetch fails.
            SuspendComposeResult.compose { loadProvinces() }
            showForm()
            postProvinces()
        }
    }

    private suspend fun loadProvinces() {
        provinceList.clear()
        // A blank or missing country leaves the list empty, which hides the state field.
        values["country"]?.takeIf { it.isNotBlank() }?.let { provinceList.addAll(service.provinces(it)) }
    }

    private fun postProvinces() = provinces.setValue(provinceList.map { AutoCompleteAdapter.Item(it) })

    private fun showForm() {
        // Edits made during Loading or Saving still land in values but don't replace those states.
        if (state.value is ProfileState.Loaded) state.value = ProfileState.Loaded(form())
    }

    /**
     * A blank or missing locationPhone gives no call-location entry.
     */
    private fun form() = ProfileState.Form(
        ProfileState.Header(saved["firstName"].orEmpty(), saved["lastName"].orEmpty(), saved["email"].orEmpty(), saved["avatarUrl"]),
        ProfileState.Fields(FIELDS.associateWith(::field)),
        saved["locationPhone"]?.takeIf { it.isNotBlank() }?.let { CallLocationState.Loaded(it) },
    )

    private fun field(key: String): ProfileState.Field {
        val text = values[key].orEmpty()
        // For example, birthday at index 14 shows only if it is required or saved filled; state
        // depends on provinceList alone.
        val visible = if (key == "state") provinceList.isNotEmpty() else FIELDS.indexOf(key) < 10 || key in required || saved[key].filled()
        // A code with no match in its list falls back to the raw text.
        val shown = when (key) {
            "country" -> countries.find { it.code == text }?.name
            "state" -> provinceList.find { it.code == text }?.name
            "gender" -> genders.find { it.id == text }?.name
            else -> text
        }
        // A required emailOptIn of "false" counts as empty, so a visible one shows the error.
        val error = context.getString(R.string.profile_field_required).takeIf { visible && key in required && !text.filled() }
        // The lock reads saved, not values, so a new birthday stays editable until a save returns
        // it.
        val locked = key in listOf("birthday", "liabilityWaiver") && saved[key].filled()
        return ProfileState.Field(visible, !locked, shown ?: text, error)
    }
}
