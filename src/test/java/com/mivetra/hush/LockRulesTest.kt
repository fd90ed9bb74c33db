/*
 * Checks AppLockStateMachine by feeding it attempts directly, and ScryptPasswordHasher against its
 * own output, broken strings and a hash built here with Bouncy Castle.
 */
package com.mivetra.hush

import com.mivetra.hush.data.lock.ScryptPasswordHasher
import com.mivetra.hush.lock.AppLockStateMachine
import com.mivetra.hush.lock.LockPhase
import com.mivetra.hush.lock.UnlockAttempt.Pin
import com.mivetra.hush.lock.UnlockAttempt.Recovery
import com.mivetra.hush.lock.UnlockOutcome
import java.util.Base64
import org.bouncycastle.crypto.generators.SCrypt
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class LockRulesTest {
    @Test fun stateMachineGoesFromRetriesToRecoveryOnlyToWipe() {
        val machine = AppLockStateMachine()
        // Three wrong PINs count down 2, 1, then switch to recovery only; a wrong code is the
        // fourth failure, leaving 6; a right PIN is then refused, and a right code resets the
        // counter to 0 and the phase to NORMAL.
        assertEquals(
            listOf(UnlockOutcome.Retry(2), UnlockOutcome.Retry(1), UnlockOutcome.EnteredRecoveryOnlyMode,
                UnlockOutcome.RecoveryRejected(6), UnlockOutcome.RejectedRecoveryOnly, UnlockOutcome.RecoveryAccepted),
            listOf(Pin(false), Pin(false), Pin(false), Recovery(false), Pin(true), Recovery(true)).map(machine::submit),
        )
        assertEquals(0 to LockPhase.NORMAL, machine.failedAttempts to machine.phase)
        val outcomes = List(10) { machine.submit(Pin(false)) }
        // The first three give Retry and recovery-only again; wrong PINs in that phase still
        // count, so index 8 is the ninth failure and index 9 the tenth, which wipes.
        assertEquals(UnlockOutcome.RejectedRecoveryOnly, outcomes[8])
        assertEquals(UnlockOutcome.Wiped, outcomes[9])
        assertEquals(UnlockOutcome.AlreadyWiped, machine.submit(Recovery(true)))
        assertEquals(10 to LockPhase.WIPED, machine.failedAttempts to machine.phase)
    }

    @Test fun hasherVerifiesOnlyTheRightTextAgainstWellFormedHashes() {
        val hash = ScryptPasswordHasher.hash("2468")
        assertTrue(ScryptPasswordHasher.verify("2468", hash))
        listOf(hash, null, " ", hash.replace("\$scrypt", "\$argon2"), hash.substringBeforeLast('$'),
            hash.replace("ln=15", "ln=x"), hash.substringBeforeLast('$') + "\$!!").forEach { stored ->
            assertFalse(stored, ScryptPasswordHasher.verify(if (stored == hash) "2469" else "2468", stored))
        }
        val salt = ByteArray(16) { it.toByte() }
        val b64 = Base64.getEncoder().withoutPadding()
        // ln=10 pairs with N = 1 shl 10, and the 16 salt bytes encode to 22 unpadded characters;
        // verify must read N, r and p from the string rather than use fixed ones.
        val other = "\$scrypt\$ln=10\$r=4\$p=2\$${b64.encodeToString(salt)}\$" +
            b64.encodeToString(SCrypt.generate("2468".toByteArray(), salt, 1 shl 10, 4, 2, 32))
        assertTrue(ScryptPasswordHasher.verify("2468", other))
    }
}
