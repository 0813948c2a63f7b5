package stubserver

import com.google.gson.JsonArray
import com.google.gson.JsonObject

/**
 * The studio's pricing (`pricingCategories`, each offered at its `locationIds`; `pricingServices`),
 * its autopay label, and the purchases made (`purchases`).
 */
fun StudioServer.buyRoutes() {
    fun services() = state.getAsJsonArray("pricingServices").map { it.asJsonObject }
    route("GET", "/pricing/categories") { call ->
        user(call)
        val gymId = state.getAsJsonObject("locationSelection")["selectedGymId"]
        state.getAsJsonArray("pricingCategories").map { it.asJsonObject }
            .filter { gymId in it.getAsJsonArray("locationIds") }
            .map { category ->
                JsonObject().apply {
                    add("id", category["id"])
                    add("name", category["name"])
                    addProperty("autopay", services().any { it["categoryId"] == category["id"] && it["autopay"].asBoolean })
                }
            }
    }
    route("GET", "/pricing/autopay-label") { state["autopayLabel"] }
    route("GET", "/pricing/categories/{id}/services") { call ->
        user(call)
        services().filter { it["categoryId"].asString == call.param("id") }
    }
    route("POST", "/pricing/services/{id}/purchases") { call ->
        val buyer = user(call)
        val service = services().firstOrNull { it["id"].asString == call.param("id") }
            ?: throw HttpError(404, mapOf("message" to "No such pricing option"))
        val forId = call.body?.get("userId")?.asString
        if (forId != buyer["id"].asString && buyer.getAsJsonArray("relatedUserIds").none { it.asString == forId }) {
            throw HttpError(403, mapOf("message" to "Not in this family"))
        }
        val owner = state.getAsJsonArray("users").map { it.asJsonObject }.first { it["id"].asString == forId }
        state.getAsJsonArray("purchases").add(JsonObject().apply {
            add("serviceId", service["id"])
            addProperty("userId", forId)
            add("buyerId", buyer["id"])
        })
        mapOf("productName" to service["name"].asString, "userFirstName" to owner["firstName"].asString)
    }
}
