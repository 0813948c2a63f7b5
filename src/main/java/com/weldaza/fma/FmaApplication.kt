package com.weldaza.fma

import android.app.Application
import com.weldaza.fma.di.appModules
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin

class FmaApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        startKoin {
            androidContext(this@FmaApplication)
            modules(appModules)
        }
    }
}
