package com.weldaza.fma.feature.familyaccounts.data

import retrofit2.http.GET

/** A family member the signed-in client may act for. */
data class RelatedUser(val id: String, val firstName: String, val lastName: String)

/**
 * A related user's id is the value stored in SessionStore.selectedUserId when that user is
 * selected.
 */
interface RelatedUsersService {
    /** The signed-in client's related users. */
    @GET("users/me/related")
    suspend fun relatedUsers(): List<RelatedUser>
}
