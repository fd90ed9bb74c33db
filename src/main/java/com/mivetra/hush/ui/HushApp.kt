/*
 * Hosts the app's three routes, starting at the route the caller passes, and sends the user to the
 * main screen after onboarding finishes or after unlocking. The nav controller is shared by the
 * unlock effect and the onboarding callback.
 */
package com.mivetra.hush.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController

import com.mivetra.hush.di.AppContainer
import com.mivetra.hush.ui.lock.LockScreen
import com.mivetra.hush.ui.lock.LockViewModel
import com.mivetra.hush.ui.main.MainScaffold
import com.mivetra.hush.ui.onboarding.OnboardingScreen

/**
 * 최상위 네비게이션. 락 화면에 있는 동안 언락되면 메인으로 이동하면서
 * 락 목적지를 백스택에서 제거한다.
 */
@Composable
fun HushApp(container: AppContainer, lockViewModel: LockViewModel, startRoute: String) {
    val nav = rememberNavController()
    val unlocked by lockViewModel.unlocked.collectAsState()

    // Keyed on the unlocked value, so the effect reruns each time that value changes.
    LaunchedEffect(unlocked) {
        // The route check skips navigation when unlocking happens on main or onboarding, for
        // example when startRoute is "main".
        if (unlocked && nav.currentDestination?.route == "lock") {
            nav.navigate("main") { popUpTo("lock") { inclusive = true } }
        }
    }

    NavHost(navController = nav, startDestination = startRoute) {
        composable("lock") { LockScreen(lockViewModel) }
        composable("main") { MainScaffold(container) }
        composable("onboarding") {
            // The callback's three arguments are ignored, and the inclusive popUpTo keeps Back
            // from returning to onboarding.
            OnboardingScreen(container.brand) { _, _, _ ->
                nav.navigate("main") { popUpTo("onboarding") { inclusive = true } }
            }
        }
    }
}
