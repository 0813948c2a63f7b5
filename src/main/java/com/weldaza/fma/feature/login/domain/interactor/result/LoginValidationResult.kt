package com.weldaza.fma.feature.login.domain.interactor.result

/** The steps of a sign-in: the fields passed validation (or not), then the studio accepted it. */
enum class LoginValidationResult {
    /**
     * Listed in the order login() emits them; VALIDATION_ERROR ends the sequence.
     */
    VALIDATION_SUCCESS,
    VALIDATION_ERROR,
    AUTHORIZATION_SUCCESS,
}
