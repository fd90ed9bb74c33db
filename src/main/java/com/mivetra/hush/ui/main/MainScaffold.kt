/*
 * Holds its own NavController for the tab area, builds one bottom-bar item per entry in
 * bottomTabs, and hands the controller to HushNavHost, which fills the content. The current
 * back-stack entry is observed as state, so the selected tab follows every navigation.
 */
package com.mivetra.hush.ui.main

import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavDestination.Companion.hierarchy
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController

import com.mivetra.hush.di.AppContainer
import com.mivetra.hush.ui.nav.HushNavHost
import com.mivetra.hush.ui.nav.bottomTabs

/**
 * The main tabs: a bottom bar over [bottomTabs] driving the inner [HushNavHost].
 */
@Composable
fun MainScaffold(container: AppContainer) {
    val nav = rememberNavController()
    val entry by nav.currentBackStackEntryAsState()
    val context = LocalContext.current

    Scaffold(
        bottomBar = {
            NavigationBar {
                // A tab counts as selected when its route is anywhere in the current destination's
                // hierarchy, so a destination nested under the tab's route keeps that tab lit.
                bottomTabs.forEach { tab ->
                    val selected = entry?.destination?.hierarchy?.any { it.route == tab.route } == true
                    // Labels are named by key, so they are looked up by name.
                    val label = stringResource(context.resources.getIdentifier(tab.labelKey, "string", context.packageName))
                    NavigationBarItem(
                        selected = selected,
                        onClick = {
                            nav.navigate(tab.route) {
                                // Popping to the start destination with saveState, together with
                                // restoreState, keeps one back stack per tab. Leaving a tab saves
                                // its stack, and returning restores it instead of stacking copies
                                // of the tab.
                                popUpTo(nav.graph.findStartDestination().id) { saveState = true }
                                launchSingleTop = true
                                restoreState = true
                            }
                        },
                        icon = { Icon(if (selected) tab.iconSelected else tab.icon, contentDescription = label) },
                        label = { Text(label) },
                    )
                }
            }
        },
    ) { padding ->
        HushNavHost(nav, container, padding)
    }
}
