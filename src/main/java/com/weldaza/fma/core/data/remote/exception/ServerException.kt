/*
 * Exception for server failures; it only wraps the given cause.
 */
package com.weldaza.fma.core.data.remote.exception

class ServerException(cause: Throwable) : Exception(cause)
