package com.mivetra.hush.lock

/**
 * The app's local lock as a pure state machine over already-decided inputs:
 * the hash comparison against stored values happens in the caller that feeds
 * [submit], so this logic has no Keystore/Android dependency at all.
 */
class AppLockStateMachine(
    initialFailedAttempts: Int = 0,
    initialPhase: LockPhase = LockPhase.NORMAL,
) {
    var failedAttempts: Int = initialFailedAttempts
        private set
    var phase: LockPhase = initialPhase
        private set

    /**
     * Feed one unlock attempt. Pure state transition - no side effects beyond
     * [failedAttempts]/[phase] (persistence of those values is the caller's
     * responsibility - see [LockCredentialStore]).
     */
    fun submit(attempt: UnlockAttempt): UnlockOutcome {
        // Checked first, so once wiped no further attempt changes the counter or the phase.
        if (phase == LockPhase.WIPED) return UnlockOutcome.AlreadyWiped

        return when (attempt) {
            is UnlockAttempt.Pin -> handlePin(attempt.correct)
            is UnlockAttempt.Recovery -> handleRecovery(attempt.correct)
        }
    }

    private fun handlePin(correct: Boolean): UnlockOutcome {
        if (phase == LockPhase.RECOVERY_ONLY) {
            // A plain PIN can't open anything while we're locked to
            // recovery-only - it is rejected, and still counts as a failure.
            return registerFailure() ?: UnlockOutcome.RejectedRecoveryOnly
        }
        if (correct) {
            failedAttempts = 0
            return UnlockOutcome.Unlocked
        }
        // Computed before registerFailure increments the counter. The failure that takes the count
        // from 2 to 3 reports EnteredRecoveryOnlyMode instead of Retry(0).
        val justEnteredRecoveryOnly = (failedAttempts + 1) == RECOVERY_ONLY_THRESHOLD
        return registerFailure() ?: if (justEnteredRecoveryOnly) {
            UnlockOutcome.EnteredRecoveryOnlyMode
        } else {
            // The counter is already incremented here, so the first wrong PIN gives Retry(2).
            UnlockOutcome.Retry(RECOVERY_ONLY_THRESHOLD - failedAttempts)
        }
    }

    private fun handleRecovery(correct: Boolean): UnlockOutcome {
        if (!correct) {
            // One counter covers PIN and recovery failures. After 3 wrong PINs and 1 wrong code,
            // 10 - 4 = 6 tries remain.
            return registerFailure() ?: UnlockOutcome.RecoveryRejected(WIPE_THRESHOLD - failedAttempts)
        }
        failedAttempts = 0
        phase = LockPhase.NORMAL
        return UnlockOutcome.RecoveryAccepted
    }

    /** Shared failure bookkeeping - returns [UnlockOutcome.Wiped] if this
     * failure hit the global strike limit, null otherwise. */
    private fun registerFailure(): UnlockOutcome? {
        failedAttempts += 1
        // Checked before the recovery-only threshold so the 10th failure ends in WIPED, not
        // RECOVERY_ONLY.
        if (failedAttempts >= WIPE_THRESHOLD) {
            phase = LockPhase.WIPED
            return UnlockOutcome.Wiped
        }
        if (failedAttempts >= RECOVERY_ONLY_THRESHOLD) {
            phase = LockPhase.RECOVERY_ONLY
        }
        return null
    }

    companion object {
        const val RECOVERY_ONLY_THRESHOLD = 3
        const val WIPE_THRESHOLD = 10
    }
}
