/*
 * Application entry point: plants Timber's debug tree, then starts Koin with the application
 * context and all modules from appModules.
 */
package com.weldaza.fma

import android.app.Application
import com.weldaza.fma.di.appModules
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import timber.log.Timber

class FmaApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        Timber.plant(Timber.DebugTree())
        startKoin {
            androidContext(this@FmaApplication)
            modules(appModules)
        }
    }
}
