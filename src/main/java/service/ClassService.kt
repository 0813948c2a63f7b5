/*
 * Declares the studio API as Retrofit suspend calls that each return the parsed body, with
 * CancellationWindow, LocationMode and Nonce as small response holders. Class reads take numeric
 * site ids, while booking and cancelling take the site id as a String plus a user id in the path.
 * Visits and waitlist entries have separate POST and DELETE endpoints with identical signatures,
 * so the caller must pick the waitlist variant itself.
 */
package service

import model.RequiredInfo
import entity.ClassEntity
import settings.ClassSettings
import request.BookClassRequest
import request.CheckInRequest
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/** Minutes before the start after which cancelling is late; [allowLateCancel] false sends the client to the studio. */
class CancellationWindow(val lateCancelMinutes: Int, val allowLateCancel: Boolean)

class LocationMode(val isSingleLocation: Boolean)

class Nonce(val nonce: String)

interface ClassService {
    /**
     * A null clientId makes Retrofit leave the query parameter out of the URL.
     */
    @GET("sites/{siteId}/classes/{id}")
    suspend fun getClass(@Path("siteId") siteId: Long, @Path("id") id: Long, @Query("clientId") clientId: String?): ClassEntity

    @GET("class-settings")
    suspend fun getClassSettings(): ClassSettings

    @GET("location-mode")
    suspend fun getLocationMode(): LocationMode

    @GET("clients/{clientId}/required-info")
    suspend fun getRequiredInfo(@Path("clientId") clientId: String): RequiredInfo

    @GET("sites/{siteId}/cancellation-window")
    suspend fun getCancellationWindow(@Path("siteId") siteId: Long): CancellationWindow

    /**
     * The client goes in the path, while the site and class travel in the CheckInRequest body.
     */
    @POST("clients/{clientId}/check-ins")
    suspend fun checkIn(@Path("clientId") clientId: String, @Body body: CheckInRequest)

    @GET("livestream/nonce")
    suspend fun getNonce(): Nonce

    @POST("sites/{siteId}/clients/{userId}/visits")
    suspend fun bookClass(@Path("siteId") siteId: String, @Path("userId") userId: String, @Body body: BookClassRequest)

    @POST("sites/{siteId}/clients/{userId}/waitlist")
    suspend fun bookWaitlistClass(@Path("siteId") siteId: String, @Path("userId") userId: String, @Body body: BookClassRequest)

    @DELETE("sites/{siteId}/clients/{userId}/visits/{visitId}")
    suspend fun cancelClass(@Path("siteId") siteId: String, @Path("userId") userId: String, @Path("visitId") visitId: String)

    /**
     * For this endpoint visitId carries a waitlist entry id, not a visit id.
     */
    @DELETE("sites/{siteId}/clients/{userId}/waitlist/{visitId}")
    suspend fun cancelWaitlistClass(@Path("siteId") siteId: String, @Path("userId") userId: String, @Path("visitId") visitId: String)
}
