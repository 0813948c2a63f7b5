/*
 * Retrofit interface for the pricing endpoints and their two response shapes, plus
 * PricingRepository. The repository wraps each call so that Retrofit's HttpException becomes
 * ServerException and an IOException becomes NoNetworkException; any other throw passes through
 * unchanged. Purchases are made for session.selectedUserId, falling back to session.userId.
 */
package com.weldaza.fma.feature.buy.data

import com.weldaza.fma.core.data.remote.exception.NoNetworkException
import com.weldaza.fma.core.data.remote.exception.ServerException
import com.weldaza.fma.core.data.remote.model.AutopaysLabel
import com.weldaza.fma.core.data.session.SessionStore
import entity.CategoryItem
import java.io.IOException
import retrofit2.HttpException
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

data class PricingService(val id: Long, val name: String, val price: String, val autopay: Boolean)

data class Purchase(val productName: String, val userFirstName: String)

interface BuyService {
    @GET("pricing/categories")
    suspend fun categories(): List<CategoryItem>

    @GET("pricing/autopay-label")
    suspend fun autopayLabel(): AutopaysLabel

    @GET("pricing/categories/{id}/services")
    suspend fun services(@Path("id") categoryId: Long): List<PricingService>

    @POST("pricing/services/{id}/purchases")
    suspend fun purchase(@Path("id") serviceId: Long, @Query("userId") userId: String?): Purchase
}

/** The pricing calls; an error status is thrown as [ServerException], no answer as [NoNetworkException]. */
class PricingRepository(private val service: BuyService, private val session: SessionStore) {
    suspend fun categories() = remote { service.categories() }

    suspend fun autopayLabel() = remote { service.autopayLabel() }

    suspend fun services(categoryId: Long) = remote { service.services(categoryId) }

    /** Buys for the selected family member, or the client when none is. */
    suspend fun purchase(serviceId: Long) =
        remote { service.purchase(serviceId, session.selectedUserId ?: session.userId) }

    /**
     * Catches only HttpException, which signals a non-2xx status, and IOException, which signals a
     * missing or broken connection. Anything else reaches the caller unchanged.
     */
    private suspend fun <T> remote(call: suspend () -> T): T = try {
        call()
    } catch (error: HttpException) {
        throw ServerException(error)
    } catch (error: IOException) {
        throw NoNetworkException(error)
    }
}
