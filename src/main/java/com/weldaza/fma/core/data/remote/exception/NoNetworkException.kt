/*
 * Exception for no-network failures; it only wraps the given cause.
 */
package com.weldaza.fma.core.data.remote.exception

class NoNetworkException(cause: Throwable) : Exception(cause)
