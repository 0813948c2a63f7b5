// Stand-in for the pick-a-spot library's use cases (not served by any registry): they read and
// confirm spots through the studio API's spot endpoints (served by stubs/stubserver/ClassRoutes.kt).
package com.mindbodyonline.pickaspot.domain.usecase

import com.mindbodyonline.pickaspot.domain.PickASpotStatus
import com.mindbodyonline.pickaspot.domain.ReservationId
import com.mindbodyonline.pickaspot.domain.SpotId
import com.mindbodyonline.pickaspot.domain.SpotReservation
import com.mindbodyonline.pickaspot.domain.VisitId
import com.mindbodyonline.pickaspot.ui.param.ClassConfiguration
import model.ClientId
import retrofit2.HttpException
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

class SpotLayout(val totalSpots: Int, val takenSpots: Int)

class SpotConfirmation(
    val classInstanceId: Long?,
    val location: Long,
    val clientId: String?,
    val visitId: String,
    val spotId: Int?,
)

interface SpotApi {
    @GET("spots/classes/{id}")
    suspend fun layout(@Path("id") classInstanceId: Long, @Query("location") location: Long): Response<SpotLayout>

    @GET("spots/visits/{visitId}")
    suspend fun reservation(@Path("visitId") visitId: String, @Query("location") location: Long): Response<SpotReservation>

    @POST("spots/reservations/{id}/confirm")
    suspend fun confirm(@Path("id") reservationId: String, @Body body: SpotConfirmation): SpotReservation
}

/** Enabled with the free spot count when the class has a spot layout, else Disabled. */
class IsPickASpotClass(private val api: SpotApi) {
    suspend operator fun invoke(configuration: ClassConfiguration): PickASpotStatus =
        api.layout(configuration.classInstanceId, configuration.classLocation).body()
            ?.let { PickASpotStatus.Enabled(it.totalSpots - it.takenSpots) } ?: PickASpotStatus.Disabled
}

/** The visit's spot, or null when it holds none. */
class GetReservation(private val api: SpotApi) {
    suspend operator fun invoke(visitId: VisitId, classLocation: Long): SpotReservation? {
        val response = api.reservation(visitId.value, classLocation)
        if (!response.isSuccessful && response.code() != 404) throw HttpException(response)
        return response.body()
    }
}

class ConfirmReservation(private val api: SpotApi) {
    /** Confirms the chosen spot for the visit; null when another visit holds it. */
    suspend fun confirmSpot(
        reservationId: ReservationId,
        spotId: SpotId,
        classInstanceId: Long,
        classLocation: Long,
        clientId: ClientId,
        visitId: VisitId,
    ): SpotReservation? = try {
        api.confirm(
            reservationId.value,
            SpotConfirmation(classInstanceId, classLocation, clientId.value, visitId.value, spotId.value),
        )
    } catch (taken: HttpException) {
        if (taken.code() == 409) null else throw taken
    }

    /** Confirms any free spot for the visit; fails when none is left. */
    suspend fun confirm(reservationId: ReservationId, classLocation: Long, visitId: VisitId): SpotReservation =
        api.confirm(reservationId.value, SpotConfirmation(null, classLocation, null, visitId.value, null))
}
