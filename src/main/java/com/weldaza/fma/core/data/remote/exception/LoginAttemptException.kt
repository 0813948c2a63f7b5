package com.weldaza.fma.core.data.remote.exception

import model.LoginErrorType

/** A sign-in the studio refused, with the reason. */
class LoginAttemptException(val errorType: LoginErrorType) : Exception(errorType.javaClass.simpleName)
