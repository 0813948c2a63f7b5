/*
 * Koin module for networking: one Gson, one SessionStore, one OkHttp client that adds a bearer
 * token, and a Retrofit instance built on them.
 */
package com.weldaza.fma.core.di

import com.google.gson.Gson
import com.weldaza.fma.core.data.session.SessionStore
import com.weldaza.kaiafit.R
import okhttp3.OkHttpClient
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/** The Koin property that overrides the `api_base_url` setting (tests and the start command). */
const val BASE_URL_PROPERTY = "api_base_url"

val networkModule = module {
    single { Gson() }
    single { SessionStore(androidContext()) }
    single {
        val session = get<SessionStore>()
        OkHttpClient.Builder().addInterceptor { chain ->
            val request = chain.request().newBuilder()
            // The user id is read from the store on every request, so sign-in or sign-out applies
            // without rebuilding the client; with no id, no Authorization header is sent.
            session.userId?.let { request.header("Authorization", "Bearer $it") }
            chain.proceed(request.build())
        }.build()
    }
    single {
        // The base URL is the Koin property when it is set, otherwise the api_base_url string
        // resource.
        Retrofit.Builder()
            .baseUrl(getProperty(BASE_URL_PROPERTY, androidContext().getString(R.string.api_base_url)))
            .client(get())
            .addConverterFactory(GsonConverterFactory.create(get()))
            .build()
    }
}
