package stubserver

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.util.UUID

/**
 * Classes: each client's booking state, waitlist, check-in, cancellation window, required info,
 * pick-a-spot layouts, and the book / waitlist / cancel / leave-waitlist / check-in endpoints.
 * Seeded start times are minutes from the server's start (`startsInMinutes`).
 */
fun StudioServer.classRoutes() {
    val now = System.currentTimeMillis()
    for (c in list("classes")) {
        c.addProperty("startTime", now + c["startsInMinutes"].asLong * 60_000)
        c.addProperty("endTime", c["startTime"].asLong + c["durationMinutes"].asLong * 60_000)
    }

    route("GET", "/sites/{siteId}/classes/{id}") { call ->
        val client = if (call.userId == null) null else call.query["clientId"]?.let { actingFor(call, it) }
        classView(classOf(call.param("id").toLong()), client)
    }
    route("GET", "/class-settings") { state["classSettings"] }
    route("GET", "/location-mode") { mapOf("isSingleLocation" to (((state["locations"] as? JsonArray)?.size() ?: 0) <= 1)) }
    route("GET", "/sites/{siteId}/cancellation-window") { call ->
        state.getAsJsonObject("classCancellationWindows")[call.param("siteId")] ?: throw HttpError(404, error("NoSite"))
    }
    route("GET", "/clients/{clientId}/required-info") { call ->
        val record = state.getAsJsonObject("classClients")[actingFor(call, call.param("clientId"))]?.asJsonObject
        mapOf(
            "hasSubscriberClient" to (record != null),
            "hasRequiredFields" to (record != null &&
                state.getAsJsonArray("classRequiredFields").all { !record[it.asString]?.asString.isNullOrBlank() }),
        )
    }
    route("GET", "/livestream/nonce") {
        val nonce = UUID.randomUUID().toString()
        state.getAsJsonArray("classNonces").add(nonce)
        mapOf("nonce" to nonce)
    }
    route("POST", "/sites/{siteId}/clients/{userId}/visits") { call ->
        val client = actingFor(call, call.param("userId"))
        val c = classOf(call.body!!["classId"].asLong)
        when (status(c, client)) {
            "Available", "AvailableWithPass" -> Unit
            "Booked", "Waitlisted" -> throw HttpError(409, error("AlreadyBooked"))
            "Waitlistable", "WaitlistableRequiresPurchase" -> throw HttpError(409, error("ClassFull"))
            else -> throw HttpError(402, error("PaymentRequired"))
        }
        add("classVisits", "visitId", c, client).apply { addProperty("checkedIn", false) }
    }
    route("POST", "/sites/{siteId}/clients/{userId}/waitlist") { call ->
        val client = actingFor(call, call.param("userId"))
        val c = classOf(call.body!!["classId"].asLong)
        when (status(c, client)) {
            "Waitlistable" -> add("classWaitlist", "entryId", c, client)
            "WaitlistableRequiresPurchase" -> throw HttpError(402, error("PaymentRequired"))
            else -> throw HttpError(409, error("NotWaitlistable"))
        }
    }
    route("DELETE", "/sites/{siteId}/clients/{userId}/visits/{visitId}") { call ->
        val visit = entry("classVisits", "visitId", call)
        if (classOf(visit["classId"].asLong)["startTime"].asLong <= System.currentTimeMillis()) {
            throw HttpError(409, error("NotCancellable"))
        }
        state.getAsJsonArray("classVisits").remove(visit)
    }
    route("DELETE", "/sites/{siteId}/clients/{userId}/waitlist/{visitId}") { call ->
        state.getAsJsonArray("classWaitlist").remove(entry("classWaitlist", "entryId", call))
    }
    route("POST", "/clients/{clientId}/check-ins") { call ->
        val client = actingFor(call, call.param("clientId"))
        val c = classOf(call.body!!["classId"].asLong)
        val visit = list("classVisits").firstOrNull { it["classId"] == c["id"] && it["clientId"].asString == client }
            ?: throw HttpError(404, error("NotBooked"))
        val window = state.getAsJsonObject("classSettings")["checkInWindowMinutes"].asLong * 60_000
        val time = System.currentTimeMillis()
        if (visit["checkedIn"].asBoolean || c["startTime"].asLong - time > window || time >= c["endTime"].asLong) {
            throw HttpError(409, error("CheckInClosed"))
        }
        visit.addProperty("checkedIn", true)
    }

    route("GET", "/spots/classes/{id}") { call ->
        val c = classOf(call.param("id").toLong())
        val total = c["spots"]?.takeIf { !it.isJsonNull }?.asInt ?: throw HttpError(404, error("NoSpots"))
        mapOf("totalSpots" to total, "takenSpots" to list("classVisits").count { it["classId"] == c["id"] && it.has("spotId") })
    }
    route("GET", "/spots/visits/{visitId}") { call ->
        val visit = list("classVisits").firstOrNull { it["visitId"].asString == call.param("visitId") }
        visit?.get("spotId")?.let { mapOf("spotId" to it) } ?: throw HttpError(404, error("NoSpot"))
    }
    route("POST", "/spots/reservations/{id}/confirm") { call ->
        val body = call.body!!
        val visit = list("classVisits").firstOrNull { it["visitId"].asString == body["visitId"].asString }
            ?: throw HttpError(404, error("NoVisit"))
        val c = classOf(visit["classId"].asLong)
        val taken = list("classVisits").filter { it["classId"] == c["id"] && it !== visit }.mapNotNull { it["spotId"]?.asInt }
        val spot = body["spotId"]?.asInt ?: (1..c["spots"].asInt).firstOrNull { it !in taken }
        if (spot == null || spot in taken) throw HttpError(409, error("SpotTaken"))
        visit.addProperty("spotId", spot)
        visit.addProperty("reservationId", call.param("id"))
        mapOf("spotId" to spot)
    }
}

private fun error(code: String) = mapOf("code" to code, "message" to code.replace(Regex("(?<=.)([A-Z])"), " $1"))

private fun StudioServer.list(key: String) = state.getAsJsonArray(key).map { it.asJsonObject }

private fun StudioServer.classOf(id: Long) =
    list("classes").firstOrNull { it["id"].asLong == id } ?: throw HttpError(404, error("NoClass"))

/** The client the signed-in user acts for: themself or a related user. */
private fun StudioServer.actingFor(call: Call, clientId: String): String {
    val user = user(call)
    if (clientId != user["id"].asString && user.getAsJsonArray("relatedUserIds").none { it.asString == clientId }) {
        throw HttpError(403, error("NotYourClient"))
    }
    return clientId
}

/** The client's entry (visit or waitlist) named in the path. */
private fun StudioServer.entry(key: String, idName: String, call: Call): JsonObject {
    val client = actingFor(call, call.param("userId"))
    return list(key).firstOrNull { it[idName].asString == call.param("visitId") && it["clientId"].asString == client }
        ?: throw HttpError(404, error("NoEntry"))
}

private fun StudioServer.add(key: String, idName: String, c: JsonObject, client: String) = JsonObject().apply {
    addProperty(idName, (list(key).maxOfOrNull { it[idName].asLong } ?: 0) + 1)
    add("classId", c["id"])
    addProperty("clientId", client)
    state.getAsJsonArray(key).add(this)
}

private fun StudioServer.status(c: JsonObject, client: String?): String {
    val mine = { key: String -> list(key).firstOrNull { it["classId"] == c["id"] && it["clientId"].asString == client } }
    val full = list("classVisits").count { it["classId"] == c["id"] } >= c["capacity"].asInt
    val passes = state.getAsJsonObject("classPasses")[client ?: ""]?.asJsonArray
    val paid = c["free"].asBoolean || passes?.any { it == c["programId"] } == true
    return when {
        mine("classVisits") != null -> "Booked"
        mine("classWaitlist") != null -> "Waitlisted"
        client == null -> if (full) "Waitlistable" else "Available"
        full -> if (paid) "Waitlistable" else "WaitlistableRequiresPurchase"
        c["free"].asBoolean -> "Available"
        paid -> "AvailableWithPass"
        c["dropIn"].asBoolean -> "RequiresPurchase"
        else -> "RequiresPricingOption"
    }
}

private fun StudioServer.classView(c: JsonObject, client: String?): Map<String, Any?> {
    val visit = list("classVisits").firstOrNull { it["classId"] == c["id"] && it["clientId"].asString == client }
    val studio = state.getAsJsonObject("studio")
    return mapOf(
        "id" to c["id"], "name" to c["name"], "programId" to c["programId"],
        "location" to mapOf("siteId" to c["siteId"], "name" to studio["name"], "phone" to studio["phone"]),
        "startTime" to c["startTime"], "endTime" to c["endTime"],
        "description" to c["description"], "prerequisiteNotes" to c["prerequisiteNotes"], "hasFitmetrix" to c["hasFitmetrix"],
        "isLivestream" to c.has("livestreamUrl"), "livestreamUrl" to c["livestreamUrl"],
        "status" to status(c, client), "visitId" to visit?.get("visitId"), "isCheckedIn" to (visit?.get("checkedIn")?.asBoolean == true),
        "waitlistEntryId" to list("classWaitlist").firstOrNull { it["classId"] == c["id"] && it["clientId"].asString == client }?.get("entryId"),
    )
}
