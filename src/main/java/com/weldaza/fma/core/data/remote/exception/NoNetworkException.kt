package com.weldaza.fma.core.data.remote.exception

/** The server could not be reached. */
class NoNetworkException(cause: Throwable) : Exception(cause)
