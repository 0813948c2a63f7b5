package network

import com.google.gson.Gson
import com.google.gson.JsonObject
import retrofit2.HttpException

/** A refused API call: the HTTP status and the error code and message of its body. */
class ApiException(val status: Int, val code: String?, message: String?) : Exception(message)

object HttpErrorMapper {
    /** Reads the `{"code", "message"}` error body; a body that is not that JSON keeps the HTTP message. */
    fun map(exception: HttpException, gson: Gson): Throwable {
        val body = try {
            // A null body gives null from Gson, so both fields fall back instead of throwing.
            gson.fromJson(exception.response()?.errorBody()?.string(), JsonObject::class.java)
        } catch (notJson: RuntimeException) {
            null
        }
        return ApiException(
            exception.code(),
            body?.get("code")?.asString,
            body?.get("message")?.asString ?: exception.message(),
        )
    }
}
