package stubserver

import com.google.gson.JsonObject

/** The studio's Book tabs (`bookTabs`: each with the entries its page lists) and the client's family. */
fun StudioServer.bookRoutes() {
    route("GET", "/book/tabs") { state.getAsJsonArray("bookTabs") }
    route("GET", "/book/tabs/{id}") { call ->
        state.getAsJsonArray("bookTabs").map { it.asJsonObject }.firstOrNull { it["id"].asString == call.param("id") }
            ?: throw HttpError(404, mapOf("message" to "No such tab"))
    }
    route("GET", "/users/me/related") { call ->
        val ids = user(call).getAsJsonArray("relatedUserIds").map { it.asString }
        state.getAsJsonArray("users").map { it.asJsonObject }.filter { it["id"].asString in ids }
            .map { related -> JsonObject().apply { listOf("id", "firstName", "lastName").forEach { add(it, related[it]) } } }
    }
}
