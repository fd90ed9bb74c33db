/*
 * Declares every destination the tab area can reach: the three tab roots, plus pushed screens for
 * PIN setup, a single chat and the QR invite. All routes are plain strings on the passed
 * controller. Screens receive navigation lambdas rather than the controller, so they only navigate
 * through those callbacks.
 */
package com.mivetra.hush.ui.nav

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import com.mivetra.hush.BuildConfig
import com.mivetra.hush.di.AppContainer
import com.mivetra.hush.ui.calls.CallsScreen
import com.mivetra.hush.ui.chats.ChatListScreen
import com.mivetra.hush.ui.chats.ChatScreen
import com.mivetra.hush.ui.invite.QrInviteScreen
import com.mivetra.hush.ui.lock.LockScreen
import com.mivetra.hush.ui.lock.LockViewModelFactory
import com.mivetra.hush.ui.settings.SettingsScreen

/**
 * Starts on the Chats tab; MainScaffold's bottom bar switches between the three tab routes
 * declared here.
 */
@Composable
fun HushNavHost(
    nav: NavHostController,
    container: AppContainer,
    contentPadding: PaddingValues,
    modifier: Modifier = Modifier,
) {
    // The padding is applied once here, so every destination, including pushed detail screens,
    // sits inside contentPadding.
    NavHost(
        navController  = nav,
        startDestination = BottomTab.Chats.route,
        modifier = modifier.padding(contentPadding),
    ) {
        composable(BottomTab.Chats.route) {
            // The id is placed raw into the path. chat/{id} matches a single segment, so the id
            // must be path-safe.
            ChatListScreen(onChatClick = { id -> nav.navigate("chat/$id") })
        }
        composable(BottomTab.Calls.route) {
            CallsScreen()
        }
        composable(BottomTab.Settings.route) {
            // The version comes from BuildConfig. The two callbacks push "qr" and "applock" on top
            // of the Settings entry.
            SettingsScreen(
                brand        = container.brand,
                onShowQrInvite = { nav.navigate("qr") },
                version      = BuildConfig.VERSION_NAME,
                onAppLock    = { nav.navigate("applock") },
            )
        }

        // PIN setup pushes on top of Settings; Done pops back to it.
        composable("applock") {
            // viewModel here is scoped to the applock back-stack entry, so this LockViewModel is
            // separate from the activity-scoped one in MainActivity. It is cleared when Done pops
            // the entry.
            LockScreen(viewModel(factory = LockViewModelFactory(container.lockRepository))) { nav.popBackStack() }
        }

        // Chat detail pushes on top of the tab host.
        composable(
            route     = "chat/{id}",
            arguments = listOf(navArgument("id") { type = NavType.StringType })
        ) { back ->
            val id = back.arguments?.getString("id") ?: ""
            // A missing id argument becomes the empty string, so ChatScreen always gets a non-null
            // chatId.
            ChatScreen(chatId = id, onBack = { nav.popBackStack() })
        }

        // QR invite pushes on top of Settings.
        composable("qr") {
            // Popping returns to the entry below, which is Settings when opened through
            // onShowQrInvite.
            QrInviteScreen(brand = container.brand, onBack = { nav.popBackStack() })
        }
    }
}
