package com.mivetra.hush.lock

interface LockCredentialStore {
    /** Stored PIN hash, or null until a PIN has been set. */
    fun readPinHash(): String?

    fun savePinHash(hash: String)

    /** Stored recovery-code hash, or null until one has been set. */
    fun readRecoveryHash(): String?

    fun saveRecoveryHash(hash: String)

    /**
     * The counter and phase are stored so AppLockStateMachine can be recreated from them. The
     * machine never persists anything itself.
     */
    fun readFailedAttempts(): Int

    fun saveFailedAttempts(count: Int)

    fun readPhase(): LockPhase

    fun savePhase(phase: LockPhase)

    /** Wipe all local data. */
    fun wipeLocalData()

    fun hasPinConfigured(): Boolean

    fun isRecoveryAvailable(): Boolean

    /** Mark the recovery code as used. */
    fun markRecoveryUsed()
}
