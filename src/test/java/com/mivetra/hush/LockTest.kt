/*
 * Drives the lock through the running app and through LockRepository. Each UI step types into a
 * field found by its label, taps unlock and waits for the text that outcome should show; gate()
 * then reads the end state from LockViewModel, and the last test builds several repositories over
 * one app's store.
 */
package com.mivetra.hush

import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import com.mivetra.hush.brand.BrandConfig
import com.mivetra.hush.data.lock.AndroidLockCredentialStore
import com.mivetra.hush.data.lock.LockRepository
import com.mivetra.hush.lock.LockPhase
import com.mivetra.hush.lock.UnlockOutcome
import com.mivetra.hush.ui.lock.LockGate
import com.mivetra.hush.ui.lock.LockViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test

class LockTest : AppTest() {
    private fun unlock(label: Int, value: String, expected: String) {
        type(str(label), value)
        click(str(R.string.lock_unlock))
        waitFor(expected)
    }

    /**
     * onActivity runs the block before it returns, so the captured var is set when it is read;
     * null means gateState held no value.
     */
    private fun gate(scenario: ActivityScenario<MainActivity>): LockGate? {
        var gate: LockGate? = null
        scenario.onActivity { gate = ViewModelProvider(it)[LockViewModel::class.java].gateState.value }
        return gate
    }

    @Test fun pinSetInSettingsLocksTheNextStartAndUnlocks() {
        register()
        val first = launch()
        clickIcon(str(R.string.tab_settings))
        click(str(R.string.settings_app_lock))
        type(str(R.string.lock_setup_pin), "2468")
        type(str(R.string.lock_setup_pin_confirm), "2468")
        click(str(R.string.lock_setup_save))
        waitFor(str(R.string.lock_setup_recovery_title))
        click(str(R.string.lock_setup_done))
        waitFor(str(R.string.settings_app_lock))
        // Closing the first scenario makes the next launch a new start, which must show the lock.
        first.close()

        val second = launch()
        // 1357 is the first wrong PIN, so two tries remain.
        unlock(R.string.lock_pin_hint, "1357", str(R.string.lock_retry, "2"))
        unlock(R.string.lock_pin_hint, "2468", str(R.string.chats_empty))
        assertEquals(LockGate.Unlocked, gate(second))
    }

    @Test fun recoveryCodeUnlocksAfterThreeWrongPins() {
        val code = app.container.lockRepository.setupPin("2468")
        launch()
        unlock(R.string.lock_pin_hint, "1111", str(R.string.lock_retry, "2"))
        unlock(R.string.lock_pin_hint, "1111", str(R.string.lock_retry, "1"))
        unlock(R.string.lock_pin_hint, "1111", str(R.string.lock_recovery_only))
        unlock(R.string.lock_recovery_hint, "AAAA-BBBB", str(R.string.lock_recovery_rejected, "6"))
        unlock(R.string.lock_recovery_hint, code, str(R.string.chats_empty))
    }

    @Test fun tenFailuresWipeTheLocalData() {
        register()
        val matrixDir = app.filesDir.resolve("matrix_hush").apply { mkdirs() }
        app.container.lockRepository.setupPin("2468")
        val scenario = launch()
        // Waiting for the unlock button only syncs; after the third wrong PIN the recovery hint
        // field used below must be on screen.
        repeat(3) { unlock(R.string.lock_pin_hint, "1111", str(R.string.lock_unlock)) }
        // The first wrong code is the fourth failure: it = 0 shows 6 left, it = 5 shows 1, and the
        // next one is the tenth.
        repeat(6) { unlock(R.string.lock_recovery_hint, "AAAA", str(R.string.lock_recovery_rejected, "${6 - it}")) }
        unlock(R.string.lock_recovery_hint, "AAAA", str(R.string.lock_wiped))
        assertEquals(LockGate.Wiped, gate(scenario))

        assertNull(app.container.authRepository.storedUserId())
        assertFalse(app.container.lockRepository.pinConfigured)
        assertFalse(matrixDir.exists())
        // A new launch still lands on the wiped screen, though the user and the PIN are gone.
        launch()
        waitFor(str(R.string.lock_wiped))
    }

    @Test fun repositoryKeepsCounterAndPhaseAndUsesTheCodeUpOnce() {
        // Each repository is built fresh over the app's store, so what second reads was kept by
        // first.
        val code = LockRepository(AndroidLockCredentialStore(app, BrandConfig)).setupPin("2468")
        val first = LockRepository(AndroidLockCredentialStore(app, BrandConfig))
        repeat(3) { first.submitPin("1111") }
        assertEquals(UnlockOutcome.RecoveryRejected(6), first.submitRecovery("AAAA"))

        val second = LockRepository(AndroidLockCredentialStore(app, BrandConfig))
        assertEquals(LockPhase.RECOVERY_ONLY to 4, second.phase to second.failedAttempts)
        assertEquals(UnlockOutcome.RecoveryAccepted, second.submitRecovery(code))
        // After acceptance the counter is 0, and reusing the code is a new failure, leaving 9.
        assertEquals(UnlockOutcome.RecoveryRejected(9), second.submitRecovery(code))
        assertEquals(UnlockOutcome.Unlocked, second.submitPin("2468"))

        // A new PIN set on a repository that still holds failures starts from a clean counter.
        first.setupPin("1357")
        assertEquals(UnlockOutcome.Unlocked, first.submitPin("1357"))
    }
}
