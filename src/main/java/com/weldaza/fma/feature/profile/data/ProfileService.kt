package com.weldaza.fma.feature.profile.data

import model.Gender
import model.Province
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Path

/** A country the profile can name; the profile stores its code. */
data class Country(val code: String, val name: String) {
    override fun toString() = name
}

/** The studio's profile API; the profile travels as field key to text. */
interface ProfileService {
    /**
     * Fetched values may be null, but save takes only non-null texts, so null values must be
     * dropped or filled before saving.
     */
    @GET("profile") suspend fun profile(): Map<String, String?>
    @PUT("profile") suspend fun save(@Body profile: Map<String, String>): Map<String, String?>
    @GET("profile/required-fields") suspend fun requiredFields(): List<String>
    @GET("profile/countries") suspend fun countries(): List<Country>
    /**
     * The country's code fills the path segment.
     */
    @GET("profile/countries/{code}/provinces") suspend fun provinces(@Path("code") country: String): List<Province>
    @GET("profile/genders") suspend fun genders(): List<Gender>
    @GET("profile/referral-sources") suspend fun referralSources(): List<String>
}
