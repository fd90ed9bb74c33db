/*
 * Defines the fixed set of bottom navigation tabs, each pairing a route string and a label key
 * with an outlined icon and a rounded icon for the selected state.
 */
package com.mivetra.hush.ui.nav

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Call
import androidx.compose.material.icons.outlined.Chat
import androidx.compose.material.icons.outlined.Settings
import androidx.compose.material.icons.rounded.Call as RoundedCall
import androidx.compose.material.icons.rounded.Chat as RoundedChat
import androidx.compose.material.icons.rounded.Settings as RoundedSettings
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Because the class is sealed, the three objects below are the only tabs, so a when over BottomTab
 * needs no else branch.
 */
sealed class BottomTab(
    val route: String,
    val labelKey: String,
    val icon: ImageVector,
    val iconSelected: ImageVector,
) {
    object Calls    : BottomTab("calls",    "tab_calls",    Icons.Outlined.Call,             Icons.Rounded.RoundedCall)
    object Chats    : BottomTab("chats",    "tab_chats",    Icons.Outlined.Chat,             Icons.Rounded.RoundedChat)
    object Settings : BottomTab("settings", "tab_settings", Icons.Outlined.Settings,         Icons.Rounded.RoundedSettings)
}
