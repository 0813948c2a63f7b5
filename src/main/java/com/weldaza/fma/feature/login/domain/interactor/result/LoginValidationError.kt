/*
 * Per-field failures that the login validators return for an empty field.
 */
package com.weldaza.fma.feature.login.domain.interactor.result

enum class LoginValidationError {
    ERROR_USERNAME_PRESENCE,
    ERROR_PASSWORD_PRESENCE,
}
