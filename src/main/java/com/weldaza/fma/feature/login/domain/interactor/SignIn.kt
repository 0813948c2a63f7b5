/*
 * Runs one sign-in request. On success it stores the returned user id and first name in the
 * session. On refusal it throws a LoginAttemptException whose LoginErrorType comes from the code
 * in the error body.
 */
package com.weldaza.fma.feature.login.domain.interactor

import com.google.gson.Gson
import com.weldaza.fma.core.data.remote.exception.LoginAttemptException
import com.weldaza.fma.core.data.session.SessionStore
import com.weldaza.fma.feature.login.data.LoginService
import com.weldaza.fma.feature.login.data.SignInError
import com.weldaza.fma.feature.login.data.SignInRequest
import model.LoginErrorType

/**
 * Signs in with the studio and keeps the client in the [SessionStore]. A refusal throws
 * [LoginAttemptException] with its reason; other failures (no network) are thrown as they are.
 */
class SignIn(
    private val service: LoginService,
    private val session: SessionStore,
    private val gson: Gson,
) {
    suspend operator fun invoke(username: String, password: String) {
        val response = service.signIn(SignInRequest(username, password))
        val user = response.body()
        // A 2xx reply with no body also counts as a refusal, so the session is written only when
        // both checks pass.
        if (!response.isSuccessful || user == null) {
            // runCatching absorbs a malformed error body, and a null body string makes fromJson
            // return null; either way errorType falls back to GenericError.
            val error = runCatching {
                gson.fromJson(response.errorBody()?.string(), SignInError::class.java)
            }.getOrNull()
            throw LoginAttemptException(errorType(error))
        }
        // Reached only after a successful reply with a body.
        session.userId = user.userId
        session.firstName = user.firstName
    }

    /**
     * For example, "locked" maps to AccountLocked. migration_required copies the account fields
     * and turns null ones into empty strings. An unknown or missing code gives GenericError.
     */
    private fun errorType(error: SignInError?): LoginErrorType = when (error?.error) {
        "invalid_login" -> LoginErrorType.InvalidLogin
        "locked" -> LoginErrorType.AccountLocked
        "unverified" -> LoginErrorType.UnverifiedAccount
        "manual_migration" -> LoginErrorType.ManualMigrationRequired
        "migration_required" -> LoginErrorType.MigrationRequired(
            username = error.username.orEmpty(),
            encryptedPassword = error.encryptedPassword.orEmpty(),
            firstName = error.firstName.orEmpty(),
            lastName = error.lastName.orEmpty(),
        )
        else -> LoginErrorType.GenericError
    }
}
