package stubserver

import com.google.gson.JsonObject

/** The pricing (`pricingCategories` at their `locationIds`, `pricingServices`) and `purchases`. */
fun StudioServer.buyRoutes() {
    fun list(key: String) = state.getAsJsonArray(key).map { it.asJsonObject }
    route("GET", "/pricing/categories") { call ->
        user(call)
        val gymId = state.getAsJsonObject("locationSelection")["selectedGymId"]
        list("pricingCategories").filter { gymId in it.getAsJsonArray("locationIds") }
    }
    route("GET", "/pricing/autopay-label") { state["autopayLabel"] }
    route("GET", "/pricing/categories/{id}/services") { call ->
        user(call)
        list("pricingServices").filter { it["categoryId"].asString == call.param("id") }
    }
    route("POST", "/pricing/services/{id}/purchases") { call ->
        val buyer = user(call)
        val service = list("pricingServices").first { it["id"].asString == call.param("id") }
        val forId = call.query["userId"]
        val owner = list("users").firstOrNull {
            it["id"].asString == forId && (it == buyer || buyer["relatedUserIds"].asJsonArray.any { id -> id.asString == forId })
        } ?: throw HttpError(403, mapOf("message" to "Not in this family"))
        state.getAsJsonArray("purchases").add(JsonObject().apply {
            add("serviceId", service["id"])
            addProperty("userId", forId)
        })
        mapOf("productName" to service["name"].asString, "userFirstName" to owner["firstName"].asString)
    }
}
