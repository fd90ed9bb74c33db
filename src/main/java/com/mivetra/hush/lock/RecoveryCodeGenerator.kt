package com.mivetra.hush.lock

import java.security.SecureRandom

/**
 * Generates the app-level "forgot the PIN" recovery code: 5 groups of 4
 * characters from a 32-character ALPHABET that excludes confusable
 * characters, separated by dashes.
 */
object RecoveryCodeGenerator {
    private const val ALPHABET = "23456789ABCDEFGHJKLMNPQRSTUVWXYZ" // 32 chars, no 0/O/1/I
    private const val GROUPS = 5
    private const val GROUP_LEN = 4

    /** Generate a fresh code. */
    fun generate(random: SecureRandom = SecureRandom()): String {
        val total = GROUPS * GROUP_LEN
        val chars =
            CharArray(total) {
                // The index is uniform over all 32 characters, so each adds 5 bits, and 20
                // characters give 100 bits.
                val idx = random.nextInt(ALPHABET.length)
                ALPHABET[idx]
            }
        // The 20 characters become five dash-separated groups, 24 characters in all.
        return chars.joinToString(separator = "") { it.toString() }.chunked(GROUP_LEN).joinToString("-")
    }
}
