/*
 * Shows the brand name, four rows and the build version. Each row either calls a callback from the
 * nav host or, for log out, acts directly on the activity. Rows given no click action, like
 * notifications, render as plain items.
 */
package com.mivetra.hush.ui.settings

import android.app.Activity
import android.content.Intent
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.mivetra.hush.HushApplication
import com.mivetra.hush.MainActivity
import com.mivetra.hush.R
import com.mivetra.hush.brand.Brand

/**
 * Settings. Log out wipes the local data and starts a new MainActivity, which then decides the
 * start route afresh. Notifications only describe themselves in this build.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SettingsScreen(brand: Brand, onShowQrInvite: () -> Unit, version: String, onAppLock: () -> Unit) {
    // The composition's context is cast to Activity, so this screen must be hosted directly by an
    // activity context; log out needs the activity to finish and restart.
    val activity = LocalContext.current as Activity

    Scaffold(
        topBar = { TopAppBar(title = { Text(stringResource(R.string.settings_title)) }) },
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState())) {
            // settings_brand is a format string filled with the brand's displayName.
            Text(
                text = stringResource(R.string.settings_brand, brand.displayName),
                style = MaterialTheme.typography.titleMedium,
                modifier = Modifier.padding(16.dp),
            )
            SettingsRow(R.string.settings_app_lock, R.string.settings_app_lock_summary, onAppLock)
            SettingsRow(R.string.settings_invite_qr, R.string.settings_invite_qr_summary, onShowQrInvite)
            SettingsRow(R.string.settings_notifications, R.string.settings_notifications_summary, null)
            // manualWipe is called before the new MainActivity is started. finish drops the
            // current activity, so Back cannot return to it.
            SettingsRow(R.string.settings_logout, null) {
                (activity.application as HushApplication).container.lockRepository.manualWipe()
                activity.finish()
                activity.startActivity(Intent(activity, MainActivity::class.java))
            }
            Text(
                text = stringResource(R.string.settings_version, version),
                style = MaterialTheme.typography.labelSmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                modifier = Modifier.padding(16.dp),
            )
        }
    }
}

@Composable
private fun SettingsRow(title: Int, summary: Int?, onClick: (() -> Unit)?) {
    // A null summary leaves supportingContent null, so the item has one line. A null onClick
    // leaves the row without a click handler or ripple.
    ListItem(
        headlineContent = { Text(stringResource(title)) },
        supportingContent = summary?.let { { Text(stringResource(it)) } },
        modifier = if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier,
    )
}
