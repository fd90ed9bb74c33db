package com.mivetra.hush.lock

/** What happened as a result of an [UnlockAttempt]. */
sealed class UnlockOutcome {
    /** PIN accepted - the app is now open. */
    object Unlocked : UnlockOutcome()

    /** Wrong PIN - [attemptsUntilRecoveryOnly] attempts left before the
     * forgot-the-PIN flow becomes the only way in. */
    data class Retry(val attemptsUntilRecoveryOnly: Int) : UnlockOutcome()

    /** This wrong-PIN attempt reached the recovery-only threshold - the app
     * is now locked to ONLY the forgot-the-PIN flow. */
    object EnteredRecoveryOnlyMode : UnlockOutcome()

    /** A plain PIN attempt was blocked - we're already in recovery-only mode
     * and this attempt didn't use the recovery code. It still counts as a
     * failed attempt. */
    object RejectedRecoveryOnly : UnlockOutcome()

    /** Wrong recovery code - [attemptsRemaining] tries left before the
     * device is wiped. */
    data class RecoveryRejected(val attemptsRemaining: Int) : UnlockOutcome()

    /** Recovery code accepted - the counter resets and the lock returns to
     * the normal phase. */
    object RecoveryAccepted : UnlockOutcome()

    /** ANY attempt while already wiped - the app is gone, nothing more to
     * decrement or to accept. */
    object AlreadyWiped : UnlockOutcome()

    /** Hit the global strike limit - everything is wiped. */
    object Wiped : UnlockOutcome()
}
