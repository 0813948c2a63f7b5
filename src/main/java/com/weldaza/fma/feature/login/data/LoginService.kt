/*
 * Retrofit interface for the login endpoints and the JSON shapes they carry. signIn returns the
 * raw Response, so its caller can read the status and the error body. The other two calls return
 * only the body, and with Retrofit's suspend functions they throw on a non-2xx reply.
 */
package com.weldaza.fma.feature.login.data

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface LoginService {
    @POST("login")
    suspend fun signIn(@Body request: SignInRequest): Response<SignInResponse>

    @POST("login/verification-email")
    suspend fun sendVerificationEmail(@Body request: VerificationEmailRequest)

    @GET("login/social-options")
    suspend fun socialLoginOptions(): SocialLoginOptions
}

class SignInRequest(val username: String, val password: String)

class SignInResponse(val userId: String, val firstName: String)

/** A refused sign-in: the `error` code, with the account's details when it must migrate. */
class SignInError(
    val error: String?,
    val username: String?,
    val encryptedPassword: String?,
    val firstName: String?,
    val lastName: String?,
)

class VerificationEmailRequest(val username: String)

class SocialLoginOptions(
    val appleLoginDisabled: Boolean,
    val facebookLoginDisabled: Boolean,
    val googleLoginDisabled: Boolean,
)
