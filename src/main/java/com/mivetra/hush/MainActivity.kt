/*
 * Picks the first screen once, at creation, and hands it to HushApp together with the app
 * container and an activity-scoped LockViewModel, all under the brand theme.
 */
package com.mivetra.hush

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.lifecycle.ViewModelProvider

import com.mivetra.hush.ui.HushApp
import com.mivetra.hush.ui.lock.LockGate
import com.mivetra.hush.ui.lock.LockViewModel
import com.mivetra.hush.ui.lock.LockViewModelFactory
import com.mivetra.hush.ui.theme.HushTheme

/**
 * Launcher activity. The start route follows the lock gate first, then the stored account.
 */
class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val app = application as HushApplication
        val container = app.container
        val lockViewModel = ViewModelProvider(this, LockViewModelFactory(container.lockRepository))[LockViewModel::class.java]
        // The lock check comes first: any gate state other than LockGate.Unlocked gives "lock",
        // even when no user is stored. Only an unlocked gate with no stored user id gives
        // "onboarding".
        val startRoute = when {
            lockViewModel.gateState.value != LockGate.Unlocked -> "lock"
            container.authRepository.storedUserId() == null -> "onboarding"
            else -> "main"
        }
        setContent {
            HushTheme(app.brand) { HushApp(container, lockViewModel, startRoute) }
        }
    }
}
