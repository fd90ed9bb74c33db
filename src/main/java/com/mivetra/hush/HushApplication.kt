package com.mivetra.hush

import android.app.Application
import com.mivetra.hush.brand.Brand
import com.mivetra.hush.brand.BrandConfig
import com.mivetra.hush.di.AppContainer

/**
 * Application entry. Holds the brand and the lazily created [AppContainer].
 */
class HushApplication : Application() {
    val brand: Brand = BrandConfig
    /**
     * Created on first access, so nothing is built until something asks for the container.
     * Debug builds take the control-plane base URL from the system property hush.controlPlaneUrl.
     */
    val container: AppContainer by lazy {
        AppContainer(this, brand, System.getProperty("hush.controlPlaneUrl").takeIf { BuildConfig.DEBUG })
    }

    override fun onCreate() {
        super.onCreate()
    }
}
