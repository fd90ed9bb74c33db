/*
 * Snapshot of the lock screen's state, which LockViewModel replaces whole by copying on every
 * change.
 */
package com.mivetra.hush.ui.lock

import com.mivetra.hush.lock.LockPhase

data class LockUiState(
    val phase: LockPhase = LockPhase.NORMAL,
    val pinConfigured: Boolean = false,
    val lastMessage: String? = null,
    val isRecoveryMode: Boolean = false,
    val wiped: Boolean = false,
    val recoveryPlain: String? = null,
)
