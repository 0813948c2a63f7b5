/*
 * Binds the login service, the SignIn interactor and LoginViewModel in Koin. The view model's base
 * URL is the Koin property BASE_URL_PROPERTY when that is set, and otherwise the api_base_url
 * string resource.
 */
package com.weldaza.fma.feature.login.di

import com.weldaza.fma.core.di.BASE_URL_PROPERTY
import com.weldaza.fma.feature.login.LoginViewModel
import com.weldaza.fma.feature.login.data.LoginService
import com.weldaza.fma.feature.login.domain.interactor.SignIn
import com.weldaza.kaiafit.R
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import retrofit2.Retrofit

val loginModule = module {
    single { get<Retrofit>().create(LoginService::class.java) }
    // Takes the service, a SessionStore and a Gson, the last two bound in other modules.
    factory { SignIn(get(), get(), get()) }
    viewModel {
        LoginViewModel(get(), get(), getProperty(BASE_URL_PROPERTY, androidContext().getString(R.string.api_base_url)))
    }
}
