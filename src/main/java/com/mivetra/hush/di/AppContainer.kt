package com.mivetra.hush.di

import android.content.Context
import com.mivetra.hush.brand.Brand
import com.mivetra.hush.data.lock.AndroidLockCredentialStore
import com.mivetra.hush.data.lock.LockRepository
import com.mivetra.hush.matrix.MatrixClientHolder
import com.mivetra.hush.network.ControlPlaneApi
import com.mivetra.hush.network.ControlPlaneClient
import com.mivetra.hush.repository.AuthRepository

/**
 * Manual-DI container for one [brand]: it owns the brand's Matrix session
 * directory, lock store, control-plane client and auth repository, all
 * created lazily on first use.
 */
class AppContainer(
    private val context: Context,
    val brand: Brand,
    // Optional control-plane base URL override passed to ControlPlaneClient.
    private val debugBaseUrlOverride: String? = null,
) {
    // One holder per container, stored under a brand-specific directory.
    private val matrixHolder: MatrixClientHolder by lazy {
        MatrixClientHolder(brand, context.filesDir.resolve("matrix_${brand.id}"))
    }

    /**
     * Creating this store does not create matrixHolder. The holder is only built if the wipe
     * callback runs.
     */
    private val lockStore by lazy {
        // Wiping the lock store also wipes the local Matrix data.
        AndroidLockCredentialStore(context, brand) { matrixHolder.wipeLocalData() }
    }
    val lockRepository by lazy { LockRepository(lockStore) }

    internal val controlPlaneApi: ControlPlaneApi by lazy {
        // Built once on first access with the override as given. Later reads reuse this instance.
        ControlPlaneClient(brand, debugBaseUrlOverride).build()
    }

    val authRepository by lazy {
        // First access here also builds controlPlaneApi, so both share one client instance.
        AuthRepository(context, brand, controlPlaneApi)
    }
}
