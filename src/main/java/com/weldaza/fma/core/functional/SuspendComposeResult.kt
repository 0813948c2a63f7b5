package com.weldaza.fma.core.functional

import kotlinx.coroutines.CancellationException

/**
 * Runs a suspending call and returns its result as a [Resource]; cancellation is not caught.
 */
object SuspendComposeResult {
    suspend fun <T> compose(block: suspend () -> T): Resource<T> = try {
        Resource.Success(block())
    } catch (cancellation: CancellationException) {
        throw cancellation
    } catch (error: Throwable) {
        Resource.Error(error)
    }
}
