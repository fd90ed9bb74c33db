package com.mivetra.hush.data.lock

import java.security.MessageDigest
import java.security.SecureRandom
import java.util.Base64
import org.bouncycastle.crypto.generators.SCrypt

/**
 * scrypt-based PIN/recovery-code hashing via Bouncy Castle's `SCrypt.generate`.
 *
 * Layout: `$scrypt$ln=15$r=8$p=1$<base64-salt>$<base64-hash>` (PHC-style).
 *
 * - N = 32768 (1<<15).
 * - r = 8, p = 1.
 * - Salt: 16 bytes random per hash.
 * - Output: 32 bytes.
 *
 * Verify uses the parameters stored in the hash string, so hashes created
 * with other parameters still verify.
 *
 * SCrypt is a pure CPU function (no I/O, no shared state). Callers
 * should dispatch from a background coroutine; the function itself is fine to
 * call from any thread.
 */
object ScryptPasswordHasher {

    // Tuning knobs. N is the difficulty — must be a power of 2.
    private const val N_LOG = 15
    /**
     * These apply only to new hashes. Verify reads ln, r and p from the stored string.
     */
    private const val N: Int = 1 shl N_LOG // 32768
    private const val R: Int = 8
    private const val P: Int = 1
    private const val SALT_LEN = 16
    private const val DK_LEN = 32

    private const val PHC_HEADER = "\$scrypt"

    /** Returns a PHC-style scrypt hash string for [plaintext]. */
    fun hash(plaintext: String): String {
        // A fresh salt per call means the same PIN hashes to a different string each time.
        val salt = ByteArray(SALT_LEN).also { SecureRandom().nextBytes(it) }
        val out = compute(plaintext, salt, N, R, P, DK_LEN)
        // Unpadded Base64: the 16-byte salt becomes 22 chars and the 32-byte hash becomes 43.
        val b64enc = Base64.getEncoder().withoutPadding()
        return listOf(
            PHC_HEADER,
            "ln=$N_LOG",
            "r=$R",
            "p=$P",
            b64enc.encodeToString(salt),
            b64enc.encodeToString(out),
        ).joinToString("\$")
    }

    /** Constant-time verify of [plaintext] against [stored] hash. */
    fun verify(plaintext: String, stored: String?): Boolean {
        if (stored.isNullOrBlank()) return false
        if (!stored.startsWith(PHC_HEADER)) return false
        // Stripping the header leaves an empty field before the first '$', which drop(1) discards.
        // For example, "$scrypt$ln=15$r=8$p=1$s$h" yields ["ln=15","r=8","p=1","s","h"].
        val parts = stored.removePrefix(PHC_HEADER).split('$').drop(1)
        if (parts.size != 5) return false
        val lnLog = parts[0].removePrefix("ln=").toIntOrNull() ?: return false
        val r = parts[1].removePrefix("r=").toIntOrNull() ?: return false
        val p = parts[2].removePrefix("p=").toIntOrNull() ?: return false
        val salt = runCatching { Base64.getDecoder().decode(parts[3]) }.getOrNull() ?: return false
        val expected = runCatching { Base64.getDecoder().decode(parts[4]) }.getOrNull() ?: return false

        // For example, ln=15 gives n = 32768.
        val n = 1 shl lnLog
        // The output length follows the stored hash, so both arrays have equal length.
        val computed = compute(plaintext, salt, n, r, p, expected.size)
        return MessageDigest.isEqual(computed, expected)
    }

    private fun compute(
        plaintext: String,
        salt: ByteArray,
        n: Int,
        r: Int,
        p: Int,
        dkLen: Int,
    ): ByteArray {
        // UTF-8 bytes, so the same text always hashes the same way.
        val pwdBytes = plaintext.toByteArray(Charsets.UTF_8)
        return SCrypt.generate(pwdBytes, salt, n, r, p, dkLen)
    }
}
