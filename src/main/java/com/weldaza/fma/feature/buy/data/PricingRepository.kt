package com.weldaza.fma.feature.buy.data

import com.weldaza.fma.core.data.remote.exception.NoNetworkException
import com.weldaza.fma.core.data.remote.exception.ServerException
import com.weldaza.fma.core.data.session.SessionStore
import retrofit2.HttpException
import java.io.IOException

/** The pricing calls; an error status is thrown as [ServerException], no answer as [NoNetworkException]. */
class PricingRepository(private val service: BuyService, private val session: SessionStore) {
    suspend fun categories() = remote { service.categories() }

    suspend fun autopayLabel() = remote { service.autopayLabel() }

    suspend fun services(categoryId: Long) = remote { service.services(categoryId) }

    /** Buys for the selected family member, or the client when none is. */
    suspend fun purchase(serviceId: Long) =
        remote { service.purchase(serviceId, PurchaseRequest(session.selectedUserId ?: session.userId)) }

    private suspend fun <T> remote(call: suspend () -> T): T = try {
        call()
    } catch (error: HttpException) {
        throw ServerException(error.code(), error)
    } catch (error: IOException) {
        throw NoNetworkException(error)
    }
}
