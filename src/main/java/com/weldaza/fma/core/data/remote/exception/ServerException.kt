package com.weldaza.fma.core.data.remote.exception

/** The server answered with an error status. */
class ServerException(val status: Int, cause: Throwable) : Exception(cause)
