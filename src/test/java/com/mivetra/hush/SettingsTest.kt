/*
 * Checks the settings tab: it shows the brand and version, opens the QR invite whose copy and
 * share both carry the registered user id, and logs out into a full wipe and a restart at
 * onboarding.
 */
package com.mivetra.hush

import android.content.ClipboardManager
import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class SettingsTest : AppTest() {
    @Test fun settingsShowBrandAndVersionAndTheQrInvite() {
        val user = register()
        launch()
        clickIcon(str(R.string.tab_settings))
        waitFor(str(R.string.settings_brand, "Hush"))
        waitFor(str(R.string.settings_version, BuildConfig.VERSION_NAME))
        click(str(R.string.settings_invite_qr_summary))
        waitFor(user.userId)
        click(str(R.string.qr_copy))
        waitFor(str(R.string.qr_copied))
        assertEquals(user.userId, app.getSystemService(ClipboardManager::class.java)!!.primaryClip?.getItemAt(0)?.text)
        click(str(R.string.qr_share))
        // The started intent wraps the ACTION_SEND one under EXTRA_INTENT, so the user id is read
        // from the inner intent.
        val shared = shadowOf(app).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)
        assertEquals(Intent.ACTION_SEND to user.userId, shared?.action to shared?.getStringExtra(Intent.EXTRA_TEXT))
        clickIcon(str(R.string.back))
        waitFor(str(R.string.settings_app_lock))
    }

    @Test fun logOutWipesAndStartsAgainAtOnboarding() {
        register()
        launch()
        // The PIN is set after launch so this start opens the tabs, not the lock screen.
        app.container.lockRepository.setupPin("2468")
        val matrixDir = app.filesDir.resolve("matrix_hush").apply { mkdirs() }
        clickIcon(str(R.string.tab_settings))
        click(str(R.string.settings_logout))

        assertNull(app.container.authRepository.storedUserId())
        assertFalse(app.container.lockRepository.pinConfigured)
        assertFalse(matrixDir.exists())
        // Log out starts a new activity, and launching that intent shows where the app restarts.
        launch(shadowOf(app).nextStartedActivity)
        waitFor(str(R.string.onboarding_welcome))
    }
}
