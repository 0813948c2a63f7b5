package com.weldaza.fma.feature.buy.data

import com.weldaza.fma.core.data.remote.model.AutopaysLabel
import i1.CategoryItem
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/** A pricing option of a category. */
data class PricingService(val id: Long, val name: String, val price: String, val autopay: Boolean)

/** Who a purchase is for (a family member or the client). */
data class PurchaseRequest(val userId: String?)

data class Purchase(val productName: String, val userFirstName: String)

/** The studio's pricing, for its selected gym. */
interface BuyService {
    @GET("pricing/categories")
    suspend fun categories(): List<CategoryItem>

    @GET("pricing/autopay-label")
    suspend fun autopayLabel(): AutopaysLabel

    @GET("pricing/categories/{id}/services")
    suspend fun services(@Path("id") categoryId: Long): List<PricingService>

    @POST("pricing/services/{id}/purchases")
    suspend fun purchase(@Path("id") serviceId: Long, @Body request: PurchaseRequest): Purchase
}
