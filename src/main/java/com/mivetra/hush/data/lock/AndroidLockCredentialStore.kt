/*
 * Persists app-lock state for LockCredentialStore in an encrypted, per-brand preferences file. All
 * reads and writes go through the lazy prefs, so the Keystore key and the file are set up only on
 * first use. Related values, such as the PIN hash and its flag, are written in one edit. A wipe
 * empties this file, deletes the session preferences and the Matrix directory, then calls onWipe.
 */
package com.mivetra.hush.data.lock

import android.content.Context
import android.content.SharedPreferences
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import com.mivetra.hush.brand.Brand
import com.mivetra.hush.lock.LockCredentialStore
import com.mivetra.hush.lock.LockPhase
import com.mivetra.hush.security.SecurityKeys

/**
 * Stores lock material (PIN scrypt hash, recovery hash, attempt counter, FSM
 * phase) inside [EncryptedSharedPreferences] with an Android-Keystore-backed
 * master key. The master-key alias is brand-derived ([SecurityKeys.masterKeyAlias]).
 *
 * `wipeLocalData()` is invoked by [LockRepository]; `onWipe` runs after the
 * local data has been removed.
 */
class AndroidLockCredentialStore(
    private val context: Context,
    private val brand: Brand,
    private val onWipe: () -> Unit = {},
) : LockCredentialStore {

    // A getter, so it is recomputed from the brand each time, but it is only read while building
    // prefs.
    private val masterKeyAlias: String get() = SecurityKeys.masterKeyAlias(brand)

    private val prefs: SharedPreferences by lazy {
        // The builder and the spec take the same alias; the spec asks for a 256-bit GCM key with
        // no padding, for encrypting and decrypting.
        val masterKey = MasterKey.Builder(context, masterKeyAlias)
            .setKeyGenParameterSpec(
                KeyGenParameterSpec.Builder(
                    masterKeyAlias,
                    KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT,
                )
                    .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                    .setKeySize(256)
                    .build(),
            )
            .build()
        EncryptedSharedPreferences.create(
            context,
            SecurityKeys.prefNameLock(brand),
            masterKey,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM,
        )
    }

    // Reads the flag savePinHash sets, not the hash, and is false again after a wipe.
    override fun hasPinConfigured(): Boolean = prefs.getBoolean(KEY_HAS_PIN, false)

    override fun savePinHash(hash: String) {
        prefs.edit().putString(KEY_PIN_HASH, hash).putBoolean(KEY_HAS_PIN, true).apply()
    }

    override fun readPinHash(): String? = prefs.getString(KEY_PIN_HASH, null)

    override fun saveRecoveryHash(hash: String) {
        // Saving a new code also clears the used flag, so a fresh PIN setup makes recovery
        // available again.
        prefs.edit().putString(KEY_RECOVERY_HASH, hash).putBoolean(KEY_RECOVERY_USED, false).apply()
    }

    override fun readRecoveryHash(): String? = prefs.getString(KEY_RECOVERY_HASH, null)

    // False once the code has been used, and also when no recovery hash was ever saved, as on a
    // new install.
    override fun isRecoveryAvailable(): Boolean =
        !prefs.getBoolean(KEY_RECOVERY_USED, false) && readRecoveryHash() != null

    override fun markRecoveryUsed() {
        prefs.edit().putBoolean(KEY_RECOVERY_USED, true).apply()
    }

    override fun saveFailedAttempts(count: Int) {
        prefs.edit().putInt(KEY_FAILED, count).apply()
    }

    override fun readFailedAttempts(): Int = prefs.getInt(KEY_FAILED, 0)

    override fun savePhase(phase: LockPhase) {
        prefs.edit().putString(KEY_PHASE, phase.name).apply()
    }

    // A missing key reads as NORMAL; a stored name that matches no enum constant makes valueOf
    // throw.
    override fun readPhase(): LockPhase =
        LockPhase.valueOf(prefs.getString(KEY_PHASE, LockPhase.NORMAL.name) ?: LockPhase.NORMAL.name)

    override fun wipeLocalData() {
        // Clear all lock prefs. commit() over apply() — we want a durable wipe.
        prefs.edit().clear().commit()

        // Also remove the session prefs and the Matrix SDK state directory.
        try {
            // Each deletion has its own try, so one failure does not skip the next step or onWipe.
            context.deleteSharedPreferences(SecurityKeys.prefNameSession(brand))
        } catch (_: Exception) { /* best effort */ }
        try {
            val matrixDir = context.filesDir.resolve("matrix_${brand.id}")
            if (matrixDir.exists()) matrixDir.deleteRecursively()
        } catch (_: Exception) { /* best effort */ }

        // Runs after the lock file is cleared, so reads now give no PIN, zero attempts and phase
        // NORMAL.
        onWipe.invoke()
    }

    // These strings are the stored keys; renaming one leaves existing values unread under the old
    // name.
    private companion object {
        const val KEY_PIN_HASH = "pin_hash"
        const val KEY_RECOVERY_HASH = "rec_hash"
        const val KEY_RECOVERY_USED = "rec_used"
        const val KEY_HAS_PIN = "has_pin"
        const val KEY_FAILED = "failed"
        const val KEY_PHASE = "phase"
    }
}
