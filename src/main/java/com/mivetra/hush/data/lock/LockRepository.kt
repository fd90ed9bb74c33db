package com.mivetra.hush.data.lock

import com.mivetra.hush.lock.AppLockStateMachine
import com.mivetra.hush.lock.LockCredentialStore
import com.mivetra.hush.lock.LockPhase
import com.mivetra.hush.lock.RecoveryCodeGenerator
import com.mivetra.hush.lock.UnlockAttempt
import com.mivetra.hush.lock.UnlockOutcome

/**
 * Thin façade that the ViewModel talks to: it composes the pure
 * [AppLockStateMachine] with the [LockCredentialStore] so persistence is a
 * single side-effect of every attempt.
 *
 * Every attempt calls `store.savePhase` + `store.saveFailedAttempts`
 * and, on terminal wipe, `store.wipeLocalData()`. Callers do not have to know
 * about persistence.
 *
 * The PIN is hashed + verified via [ScryptPasswordHasher] (scrypt with a
 * random salt) — only the self-describing PHC string is stored, never the
 * plaintext PIN. See [ScryptPasswordHasher] for the format.
 */
class LockRepository(
    private val store: LockCredentialStore,
    private val hasher: ScryptPasswordHasher = ScryptPasswordHasher,
) {
    /**
     * Counter and phase are restored from the store at construction and start afresh at PIN setup.
     * After that, persist writes them back.
     */
    private var stateMachine = AppLockStateMachine(
        initialFailedAttempts = store.readFailedAttempts(),
        initialPhase = store.readPhase(),
    )

    val phase: LockPhase get() = stateMachine.phase
    val failedAttempts: Int get() = stateMachine.failedAttempts
    val pinConfigured: Boolean get() = store.hasPinConfigured()

    /**
     * First-time PIN setup. Returns the plaintext recovery code so the UI can
     * show it once to the user. The plaintext is *not* persisted anywhere.
     */
    fun setupPin(plaintextPin: String): String {
        val pinHash = hasher.hash(plaintextPin)
        val recoveryPlain = RecoveryCodeGenerator.generate()
        val recoveryHash = hasher.hash(recoveryPlain)

        // Hashing finishes before anything is saved, so a throwing hasher leaves the earlier PIN
        // and recovery code in place.
        store.savePinHash(pinHash)
        store.saveRecoveryHash(recoveryHash)
        // Reset attempt counter + phase after a fresh setup.
        store.saveFailedAttempts(0)
        store.savePhase(LockPhase.NORMAL)
        stateMachine = AppLockStateMachine()
        return recoveryPlain
    }

    fun submitPin(plaintextPin: String): UnlockOutcome {
        val stored = store.readPinHash()
        // A missing stored hash verifies as false, so it counts as a failed attempt.
        val ok = hasher.verify(plaintextPin, stored)
        val outcome = stateMachine.submit(UnlockAttempt.Pin(ok))
        persist(outcome)
        return outcome
    }

    fun submitRecovery(plaintext: String): UnlockOutcome {
        val stored = store.readRecoveryHash()
        // A code that was already used no longer matches.
        val ok = store.isRecoveryAvailable() && hasher.verify(plaintext, stored)
        val outcome = stateMachine.submit(UnlockAttempt.Recovery(ok))
        // Only an accepted recovery consumes the code. A rejected attempt leaves it usable.
        if (outcome is UnlockOutcome.RecoveryAccepted) {
            store.markRecoveryUsed()
        }
        persist(outcome)
        return outcome
    }

    /** Manual user-initiated wipe. */
    fun manualWipe() {
        // Goes straight to the store without passing through the state machine.
        store.wipeLocalData()
    }

    private fun persist(outcome: UnlockOutcome) {
        // Persist the state machine's counter and phase after every attempt.
        store.saveFailedAttempts(stateMachine.failedAttempts)
        store.savePhase(stateMachine.phase)
        // A terminal outcome wipes all local data.
        if (outcome is UnlockOutcome.Wiped) {
            // Runs after the counter and phase are saved, so the wipe also clears those values.
            store.wipeLocalData()
        }
    }
}
