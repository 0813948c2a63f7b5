package stubserver

import com.google.gson.JsonArray
import com.google.gson.JsonObject

/**
 * The signed-in client's profile (`profiles` by user id), the studio's required fields and the form's
 * lists. A save is refused when a required field is empty, a phone number has not 7 to 15 digits
 * or the state is not one of the country's.
 */
fun StudioServer.profileRoutes() {
    fun saved(call: Call): JsonObject {
        val profiles = state.getAsJsonObject("profiles")
        return profiles.getAsJsonObject(call.userId) ?: JsonObject().also { profiles.add(user(call)["id"].asString, it) }
    }
    fun profile(call: Call) = saved(call).deepCopy().apply {
        listOf("firstName", "lastName", "email").forEach { add(it, user(call)[it]) }
        add("locationPhone", state.getAsJsonObject("studio")["phone"])
    }
    fun provinces(country: String) = state.getAsJsonObject("profileProvinces")[country] ?: JsonArray()

    route("GET", "/profile") { profile(it) }
    route("GET", "/profile/required-fields") { state["profileRequiredFields"] }
    route("GET", "/profile/countries") { state["profileCountries"] }
    route("GET", "/profile/countries/{code}/provinces") { provinces(it.param("code")) }
    route("GET", "/profile/genders") { state["profileGenders"] }
    route("GET", "/profile/referral-sources") { state["profileReferralSources"] }
    route("PUT", "/profile") { call ->
        val edited = saved(call).deepCopy()
        call.body?.entrySet()?.forEach { edited.add(it.key, it.value) }
        fun text(key: String) = edited[key]?.asString.orEmpty()
        fun check(ok: Boolean, message: String) {
            if (!ok) throw HttpError(400, mapOf("message" to message))
        }
        state["profileRequiredFields"].asJsonArray.forEach { check(text(it.asString).run { isNotBlank() && this != "false" }, "$it is required") }
        listOf("cellPhone", "workPhone", "homePhone", "emergencyContactPhone").map(::text).filter { it.isNotBlank() }
            .forEach { check(it.count(Char::isDigit) in 7..15, "$it is not a phone number") }
        check(text("state").isBlank() || provinces(text("country")).asJsonArray.any { it.asJsonObject["code"].asString == text("state") }, "Unknown state")
        state.getAsJsonObject("profiles").add(call.userId, edited)
        profile(call)
    }
}
