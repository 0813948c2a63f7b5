/*
 * Drives the sign-in screen. login checks both fields locally, then runs SignIn in viewModelScope
 * and publishes each step through one event, so an observer sees VALIDATION_SUCCESS before the
 * outcome. socialLoginOptions and sendVerificationEmail each return a fresh liveData block that
 * calls LoginService once and emits the Resource. forgotPasswordUri builds on the base URL that
 * the DI module supplies.
 */
package com.weldaza.fma.feature.login

import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import com.weldaza.fma.core.functional.Resource
import com.weldaza.fma.core.functional.SingleLiveEvent
import com.weldaza.fma.core.functional.SuspendComposeResult
import com.weldaza.fma.feature.login.data.LoginService
import com.weldaza.fma.feature.login.data.SocialLoginOptions
import com.weldaza.fma.feature.login.data.VerificationEmailRequest
import com.weldaza.fma.feature.login.domain.interactor.SignIn
import com.weldaza.fma.feature.login.domain.interactor.result.LoginValidationError
import com.weldaza.fma.feature.login.domain.interactor.result.LoginValidationResult
import kotlinx.coroutines.launch

class LoginViewModel(
    private val signIn: SignIn,
    private val service: LoginService,
    private val baseUrl: String,
) : ViewModel() {
    private val loginResult = SingleLiveEvent<Resource<LoginValidationResult>>()

    /**
     * Exposed as read-only LiveData, so only this view model publishes.
     */
    fun loginResult(): LiveData<Resource<LoginValidationResult>> = loginResult

    /** VALIDATION_ERROR, or VALIDATION_SUCCESS then AUTHORIZATION_SUCCESS or the failure. */
    fun login(username: String, password: String) {
        // Either error list alone stops the call. For example, a blank username with password "x"
        // gives one error and VALIDATION_ERROR.
        if ((validateUsername(username) + validatePassword(password)).isNotEmpty()) {
            loginResult.value = Resource.Success(LoginValidationResult.VALIDATION_ERROR)
            return
        }
        // Set on the main thread before the coroutine starts, so it reaches observers ahead of the
        // authorization result.
        loginResult.value = Resource.Success(LoginValidationResult.VALIDATION_SUCCESS)
        viewModelScope.launch {
            // AUTHORIZATION_SUCCESS becomes the value only when signIn returns; a throw skips that
            // line.
            loginResult.value = SuspendComposeResult.compose {
                signIn(username, password)
                LoginValidationResult.AUTHORIZATION_SUCCESS
            }
        }
    }

    /**
     * isBlank rejects whitespace-only names, while the password uses isEmpty, so "   " passes as a
     * password.
     */
    fun validateUsername(username: String): List<LoginValidationError> =
        if (username.isBlank()) listOf(LoginValidationError.ERROR_USERNAME_PRESENCE) else emptyList()

    fun validatePassword(password: String): List<LoginValidationError> =
        if (password.isEmpty()) listOf(LoginValidationError.ERROR_PASSWORD_PRESENCE) else emptyList()

    /**
     * Each call makes a new LiveData, and its request runs when that LiveData first gets an active
     * observer.
     */
    fun socialLoginOptions(): LiveData<Resource<SocialLoginOptions>> = liveData {
        emit(SuspendComposeResult.compose { service.socialLoginOptions() })
    }

    fun sendVerificationEmail(username: String): LiveData<Resource<Unit>> = liveData {
        emit(SuspendComposeResult.compose { service.sendVerificationEmail(VerificationEmailRequest(username)) })
    }

    /**
     * Adds forgot-password as one more path segment and keeps the base URL's scheme, host and
     * existing path.
     */
    fun forgotPasswordUri(): Uri = Uri.parse(baseUrl).buildUpon().appendPath("forgot-password").build()
}
