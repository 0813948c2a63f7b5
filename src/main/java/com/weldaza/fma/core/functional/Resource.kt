package com.weldaza.fma.core.functional

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map

/**
 * The outcome of a load: the data, or the error that stopped it.
 */
sealed class Resource<out T> {
    data class Success<out T>(val data: T) : Resource<T>()
    /**
     * Error is a Resource<Nothing>, so it fits any Resource<T>.
     */
    data class Error(val error: Throwable) : Resource<Nothing>()
}

/**
 * Wraps each value in [Resource.Success]; a failure of the flow ends it with one [Resource.Error].
 */
fun <T> Flow<T>.asResource(): Flow<Resource<T>> =
    map<T, Resource<T>> { Resource.Success(it) }.catch { emit(Resource.Error(it)) }
