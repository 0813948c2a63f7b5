package stubserver

import com.google.gson.JsonObject

/** The studio's locations, and the gym selection and favourites kept for the app. */
fun StudioServer.locationRoutes() {
    route("GET", "/locations") { state["locations"] }
    route("GET", "/locations/selection") { state["locationSelection"] }
    route("PUT", "/locations/selection") { call ->
        val gymId = call.body?.get("selectedGymId")?.asLong
        if (state.getAsJsonArray("locations").none { (it as JsonObject)["id"].asLong == gymId }) {
            throw HttpError(404, mapOf("message" to "No such location"))
        }
        state.getAsJsonObject("locationSelection").apply { addProperty("selectedGymId", gymId) }
    }
}
