package stubserver

import com.google.gson.JsonObject

/** Sign-in (a plain stand-in over the users), verification e-mail, social options. A refusal's
 * `error` is the user's status, or `invalid_login` for an unknown user or a wrong password. */
fun StudioServer.loginRoutes() {
    fun users() = state.getAsJsonArray("users").map { it.asJsonObject }
    fun JsonObject?.text(name: String) = this?.get(name)?.asString.orEmpty()

    route("POST", "/login") { call ->
        val user = users().firstOrNull {
            it.text("username").equals(call.body.text("username"), ignoreCase = true) &&
                it.text("password") == call.body.text("password")
        } ?: throw HttpError(401, mapOf("error" to "invalid_login"))
        when (val status = user.text("status")) {
            "active" -> mapOf("userId" to user.text("id"), "firstName" to user.text("firstName"))
            "migration_required" -> throw HttpError(
                409,
                mapOf("error" to status) + listOf("username", "encryptedPassword", "firstName", "lastName")
                    .associateWith { user.text(it) },
            )
            else -> throw HttpError(403, mapOf("error" to status))
        }
    }
    route("POST", "/login/verification-email") { call ->
        val user = users().firstOrNull { it.text("username").equals(call.body.text("username"), ignoreCase = true) }
            ?: throw HttpError(404, mapOf("error" to "unknown_user"))
        if (user.text("status") != "unverified") throw HttpError(409, mapOf("error" to "already_verified"))
        user.addProperty("verificationEmailsSent", (user["verificationEmailsSent"]?.asInt ?: 0) + 1)
        null
    }
    route("GET", "/login/social-options") { state["socialLogin"] }
}
