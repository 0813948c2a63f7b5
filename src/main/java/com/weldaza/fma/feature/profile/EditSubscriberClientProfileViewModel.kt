package com.weldaza.fma.feature.profile

import android.content.Context
import androidx.lifecycle.LiveData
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

private val FIELDS = listOf(
    "middleName", "cellPhone", "workPhone", "homePhone", "streetAddress", "city", "state", "country", "postalCode",
    "emailOptIn", "emergencyContactName", "emergencyContactPhone", "emergencyContactEmail",
    "emergencyContactRelationship", "birthday", "gender", "referredBy", "liabilityWaiver",
)
private val ALWAYS_SHOWN = FIELDS.take(10)
private val LOCKED = setOf("birthday", "liabilityWaiver")

private fun String?.filled() = !isNullOrBlank() && this != "false"

/**
 * The signed-in client's profile with the studio's required fields and pick lists; keeps the edits
 * and saves them. A field shows when it is always asked (the state: when the country has states),
 * required or saved with a value; a shown required field left empty has an error. Birthday and
 * liability waiver cannot be changed once saved.
 */
class EditSubscriberClientProfileViewModel(
    private val service: ProfileService,
    private val session: SessionStore,
    private val context: Context,
) : ViewModel() {
    private val mutableState = MutableLiveData<ProfileState>(ProfileState.Idle)
    val state: LiveData<ProfileState> = mutableState
    private val provinceItems = MutableLiveData<List<AutoCompleteAdapter.Item<Province>>>()
    val provinces: LiveData<List<AutoCompleteAdapter.Item<Province>>> = provinceItems
    val initials = MutableLiveData<String>()
    val avatarUrl = MutableLiveData<String?>()
    val countries = mutableListOf<Country>()
    val provinceList = mutableListOf<Province>()
    val genders = mutableListOf<Gender>()
    val referralSources = mutableListOf<String>()
    private var required = emptySet<String>()
    private var saved = emptyMap<String, String?>()
    private val values = mutableMapOf<String, String>()
    private var updateHandler: ((Resource<ProfileUpdate>) -> Unit)? = null
    private var update: Resource<ProfileUpdate>? = null

    init {
        load()
    }

    fun load() {
        if (session.userId == null) {
            mutableState.value = ProfileState.LoggedOut
            return
        }
        mutableState.value = state.value?.form()?.let { ProfileState.Refreshing(it) } ?: ProfileState.Loading
        viewModelScope.launch {
            val result = SuspendComposeResult.compose {
                saved = service.profile()
                required = service.requiredFields().toSet()
                countries.apply { clear() }.addAll(service.countries())
                genders.apply { clear() }.addAll(service.genders())
                referralSources.apply { clear() }.addAll(service.referralSources())
                FIELDS.forEach { values[it] = saved[it].orEmpty() }
                loadProvinces()
            }
            if (result is Resource.Error) {
                mutableState.value = ProfileState.Error(
                    result.error,
                    context.getString(R.string.profile_load_error_title),
                    context.getString(R.string.profile_load_error_message),
                )
            } else {
                postProvinces()
                mutableState.value = ProfileState.Loaded(form())
            }
        }
    }

    fun save() {
        val form = (state.value as? ProfileState.Loaded)?.form() ?: return
        mutableState.value = ProfileState.Saving(form)
        viewModelScope.launch {
            val result = SuspendComposeResult.compose {
                saved = service.save(values.toMap())
                ProfileUpdate()
            }
            mutableState.value = ProfileState.Loaded(form())
            update = result
            deliverUpdate()
        }
    }

    /** Hands the next save result to [handler] once; a result that came first waits for it. */
    fun observeUpdate(handler: (Resource<ProfileUpdate>) -> Unit) {
        updateHandler = handler
        deliverUpdate()
    }

    fun setInitials(text: String) {
        initials.value = text
    }

    fun setAvatarUrl(url: String?) {
        avatarUrl.value = url
    }

    fun setField(key: String, text: String) {
        if (values[key] == text) return
        values[key] = text
        showForm()
    }

    private fun showForm() {
        if (state.value is ProfileState.Loaded) mutableState.value = ProfileState.Loaded(form())
    }

    fun selectProvince(province: Province?) = setField("state", province?.code.orEmpty())

    fun selectGender(gender: Gender?) = setField("gender", gender?.id.orEmpty())

    fun selectReferralSource(source: String?) = setField("referredBy", source.orEmpty())

    /** A new country empties the state and loads its states; that list comes after the form. */
    fun selectCountry(country: Country?) {
        if (values["country"] == country?.code.orEmpty()) return
        values["country"] = country?.code.orEmpty()
        values["state"] = ""
        viewModelScope.launch {
            SuspendComposeResult.compose { loadProvinces() }
            showForm()
            postProvinces()
        }
    }

    private suspend fun loadProvinces() {
        provinceList.clear()
        values["country"]?.takeIf { it.isNotBlank() }?.let { provinceList.addAll(service.provinces(it)) }
    }

    private fun postProvinces() {
        provinceItems.value = provinceList.map { AutoCompleteAdapter.Item(it) }
    }

    private fun deliverUpdate() {
        val result = update ?: return
        val handler = updateHandler ?: return
        update = null
        updateHandler = null
        handler(result)
    }

    private fun form() = ProfileState.Form(
        ProfileState.Header(saved["firstName"].orEmpty(), saved["lastName"].orEmpty(), saved["email"].orEmpty(), saved["avatarUrl"]),
        ProfileState.Fields(FIELDS.associateWith(::field)),
        saved["locationPhone"]?.takeIf { it.isNotBlank() }?.let { CallLocationState.Loaded(it) },
    )

    private fun field(key: String): ProfileState.Field {
        val text = values[key].orEmpty()
        val visible = when (key) {
            "state" -> provinceList.isNotEmpty()
            in ALWAYS_SHOWN -> true
            else -> key in required || saved[key].filled()
        }
        val shown = when (key) {
            "country" -> countries.find { it.code == text }?.name
            "state" -> provinceList.find { it.code == text }?.name
            "gender" -> genders.find { it.id == text }?.name
            else -> text
        }
        val error = context.getString(R.string.profile_field_required).takeIf { visible && key in required && !text.filled() }
        return ProfileState.Field(visible, key !in LOCKED || !saved[key].filled(), shown ?: text, error)
    }
}
