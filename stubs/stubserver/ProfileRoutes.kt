package stubserver

import com.google.gson.JsonArray
import com.google.gson.JsonObject

private val PROFILE_FIELDS = listOf(
    "middleName", "cellPhone", "workPhone", "homePhone", "streetAddress", "city", "state", "country", "postalCode",
    "emailOptIn", "emergencyContactName", "emergencyContactPhone", "emergencyContactEmail",
    "emergencyContactRelationship", "birthday", "gender", "referredBy", "liabilityWaiver",
)

/**
 * The signed-in client's profile (`profiles`, by user id), the studio's required fields and the
 * lists the form picks from. A save is refused (400) when a required field is empty, a phone
 * number is not 7 to 15 digits, the e-mail has no `@`, or a country, state or gender is unknown.
 */
fun StudioServer.profileRoutes() {
    fun saved(call: Call): JsonObject {
        val id = user(call)["id"].asString
        val profiles = state.getAsJsonObject("profiles")
        return profiles.getAsJsonObject(id) ?: JsonObject().also { profiles.add(id, it) }
    }
    fun profile(call: Call) = saved(call).deepCopy().apply {
        listOf("firstName", "lastName", "email").forEach { add(it, user(call)[it]) }
        add("locationPhone", state.getAsJsonObject("studio")["phone"])
    }
    fun list(key: String) = state.getAsJsonArray(key).map { it.asJsonObject }
    fun provinces(country: String) = state.getAsJsonObject("profileProvinces")[country]?.asJsonArray ?: JsonArray()

    route("GET", "/profile") { profile(it) }
    route("GET", "/profile/required-fields") { state["profileRequiredFields"] }
    route("GET", "/profile/countries") { state["profileCountries"] }
    route("GET", "/profile/countries/{code}/provinces") { provinces(it.param("code")) }
    route("GET", "/profile/genders") { state["profileGenders"] }
    route("GET", "/profile/referral-sources") { state["profileReferralSources"] }
    route("PUT", "/profile") { call ->
        val edited = saved(call).deepCopy()
        PROFILE_FIELDS.filter { call.body?.get(it)?.isJsonPrimitive == true }.forEach { edited.add(it, call.body!![it]) }
        fun text(key: String) = edited[key]?.asString.orEmpty()
        fun check(ok: Boolean, message: String) {
            if (!ok) throw HttpError(400, mapOf("message" to message))
        }
        state.getAsJsonArray("profileRequiredFields").map { it.asString }.forEach {
            check(text(it).isNotBlank() && text(it) != "false", "$it is required")
        }
        listOf("cellPhone", "workPhone", "homePhone", "emergencyContactPhone").map(::text).filter { it.isNotBlank() }.forEach {
            check(it.matches(Regex("[0-9 ()+.-]+")) && it.count(Char::isDigit) in 7..15, "$it is not a phone number")
        }
        check(text("emergencyContactEmail").let { it.isBlank() || '@' in it }, "The e-mail address is not valid")
        check(text("country").isBlank() || list("profileCountries").any { it["code"].asString == text("country") }, "Unknown country")
        check(text("state").isBlank() || provinces(text("country")).any { it.asJsonObject["code"].asString == text("state") }, "Unknown state")
        check(text("gender").isBlank() || list("profileGenders").any { it["id"].asString == text("gender") }, "Unknown gender")
        state.getAsJsonObject("profiles").add(user(call)["id"].asString, edited)
        profile(call)
    }
}
