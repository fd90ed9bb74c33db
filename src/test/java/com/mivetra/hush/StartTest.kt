/*
 * Checks where a start opens for each stored state: onboarding with no user, the chats tab with a
 * user, the lock screen once a PIN is set.
 */
package com.mivetra.hush

import org.junit.Test

class StartTest : AppTest() {
    @Test fun freshInstallStartsAtOnboarding() {
        launch()
        waitFor(str(R.string.onboarding_welcome))
    }

    @Test fun storedUserWithoutPinStartsAtMainTabs() {
        register()
        launch()
        waitFor(str(R.string.chats_empty))
    }

    @Test fun configuredPinStartsAtLockScreen() {
        register()
        app.container.lockRepository.setupPin("1234")
        launch()
        waitFor(str(R.string.lock_title))
    }
}
