package com.mivetra.hush.lock

/** What the user just tried to unlock with. */
sealed class UnlockAttempt {
    /** [correct] = whether the entered PIN's hash matched the stored one. */
    data class Pin(val correct: Boolean) : UnlockAttempt()

    /** [correct] = whether the entered recovery code's hash matched. */
    data class Recovery(val correct: Boolean) : UnlockAttempt()
}
