/*
 * Koin module with one BuyService proxy, a new PricingRepository on each injection, and
 * BuyViewModel. The view model's location and session dependencies come from other modules.
 */
package com.weldaza.fma.feature.buy.di

import com.weldaza.fma.feature.buy.BuyViewModel
import com.weldaza.fma.feature.buy.data.BuyService
import com.weldaza.fma.feature.buy.data.PricingRepository
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import retrofit2.Retrofit

val buyModule = module {
    single { get<Retrofit>().create(BuyService::class.java) }
    factory { PricingRepository(get(), get()) }
    viewModel { BuyViewModel(get(), get(), get()) }
}
