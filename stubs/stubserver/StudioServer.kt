// Stand-in for the studio's HTTP API: a small loopback server whose in-memory state is seeded from
// stubs/studio.json. Each part of the app registers the endpoints its Retrofit services call.
package stubserver

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress

/** An answer other than 200: its status and JSON body. */
class HttpError(val status: Int, val body: Any? = null) : Exception("HTTP $status")

/** One request: the path's `{names}`, the query, the JSON body and the signed-in user's id. */
class Call(
    val params: Map<String, String>,
    val query: Map<String, String>,
    val body: JsonObject?,
    val userId: String?,
) {
    fun param(name: String): String = params.getValue(name)
}

class StudioServer(seed: File = File("stubs/studio.json"), port: Int = 0) {
    val gson = Gson()
    val state: JsonObject = JsonParser().parse(seed.readText()).asJsonObject
    private val routes = mutableListOf<Triple<String, List<String>, (Call) -> Any?>>()
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)

    /** The base URL the app's setting is pointed at. */
    val url: String get() = "http://127.0.0.1:${server.address.port}/"

    init {
        locationRoutes()
        bookRoutes()
        profileRoutes()
        classRoutes()
        loginRoutes()
        buyRoutes()
        server.createContext("/") { exchange -> exchange.use { answer(it) } }
    }

    fun route(method: String, pattern: String, handler: (Call) -> Any?) {
        routes += Triple(method, pattern.trim('/').split('/'), handler)
    }

    fun start(): StudioServer = apply { server.start() }

    fun stop() = server.stop(0)

    @Synchronized
    private fun answer(exchange: HttpExchange) {
        val path = exchange.requestURI.path.trim('/').split('/')
        val query = exchange.requestURI.rawQuery.orEmpty().split('&').filter { '=' in it }
            .associate { it.substringBefore('=') to java.net.URLDecoder.decode(it.substringAfter('='), "UTF-8") }
        val text = exchange.requestBody.readBytes().decodeToString()
        val body = if (text.isBlank()) null else JsonParser().parse(text).takeIf { it.isJsonObject }?.asJsonObject
        val userId = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")
        var status = 404
        var result: Any? = mapOf("message" to "Not found")
        for ((method, pattern, handler) in routes) {
            if (method != exchange.requestMethod || pattern.size != path.size) continue
            val params = mutableMapOf<String, String>()
            val matches = pattern.indices.all { i ->
                val part = pattern[i]
                if (part.startsWith("{")) params[part.trim('{', '}')] = path[i]
                part.startsWith("{") || part == path[i]
            }
            if (!matches) continue
            try {
                result = handler(Call(params, query, body, userId))
                status = 200
            } catch (error: HttpError) {
                status = error.status
                result = error.body
            } catch (error: RuntimeException) {
                status = 500
                result = mapOf("message" to error.toString())
            }
            break
        }
        val bytes = (if (result is JsonElement) result.toString() else gson.toJson(result)).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }
}

/** The signed-in user's record in `users`, or 401. */
fun StudioServer.user(call: Call): JsonObject =
    state.getAsJsonArray("users").map { it.asJsonObject }.firstOrNull { it["id"].asString == call.userId }
        ?: throw HttpError(401, mapOf("message" to "Not signed in"))

fun main(args: Array<String>) {
    val server = StudioServer(port = args.firstOrNull()?.toInt() ?: 8080).start()
    println("Studio stub server on ${server.url}")
}
