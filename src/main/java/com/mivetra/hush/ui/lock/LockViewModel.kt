/*
 * Turns LockRepository results into observable lock state for the UI. The constructor seeds two
 * flows from the repository's phase and PIN flag. submitPin and submitRecovery each run their
 * repository call in viewModelScope and hand the outcome to applyOutcome, which rewrites the UI
 * state and moves the gate. setupPin bypasses applyOutcome and keeps the returned recovery text in
 * the state until clearRecoveryPlain drops it. All writes go through the private mutable flows,
 * and callers only see read-only views.
 */
package com.mivetra.hush.ui.lock

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.mivetra.hush.data.lock.LockRepository
import com.mivetra.hush.lock.LockPhase
import com.mivetra.hush.lock.UnlockOutcome

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class LockViewModel(
    private val repository: LockRepository,
) : ViewModel() {

    /**
     * This mirrors the repository once, at construction; later changes come only from this class's
     * own methods.
     */
    private val _ui = MutableStateFlow(
        LockUiState(
            phase = repository.phase,
            pinConfigured = repository.pinConfigured,
            isRecoveryMode = repository.phase == LockPhase.RECOVERY_ONLY,
            wiped = repository.phase == LockPhase.WIPED,
        ),
    )
    val ui: StateFlow<LockUiState> = _ui.asStateFlow()

    /**
     * A wiped phase wins over a configured PIN. With no PIN set, the gate starts unlocked. An
     * unlock or a PIN setup opens it; a wipe closes it for good.
     */
    private val _gate = MutableStateFlow(
        when (repository.phase) {
            LockPhase.WIPED -> LockGate.Wiped
            else -> if (repository.pinConfigured) LockGate.Locked else LockGate.Unlocked
        },
    )
    val gateState: StateFlow<LockGate> = _gate.asStateFlow()

    /**
     * Only a successful PIN or recovery outcome sets this to true. setupPin opens the gate without
     * touching it.
     */
    private val _unlocked = MutableStateFlow(false)
    val unlocked: StateFlow<Boolean> = _unlocked.asStateFlow()

    fun submitPin(pin: String) {
        viewModelScope.launch {
            val result = repository.submitPin(pin)
            applyOutcome(result)
        }
    }

    fun submitRecovery(recovery: String) {
        viewModelScope.launch {
            val result = repository.submitRecovery(recovery)
            applyOutcome(result)
        }
    }

    fun setupPin(pin: String) {
        viewModelScope.launch {
            // plain is the recovery value returned by the repository. It stays in recoveryPlain
            // until clearRecoveryPlain is called.
            val plain = repository.setupPin(pin)
            _ui.value = _ui.value.copy(
                pinConfigured = true,
                phase = LockPhase.NORMAL,
                recoveryPlain = plain,
                isRecoveryMode = false,
                wiped = false,
            )
            _gate.value = LockGate.Unlocked
        }
    }

    fun clearRecoveryPlain() {
        _ui.value = _ui.value.copy(recoveryPlain = null)
    }

    fun clearMessage() {
        _ui.value = _ui.value.copy(lastMessage = null)
    }

    private fun applyOutcome(result: UnlockOutcome) {
        val current = _ui.value
        // Each outcome maps to a copy of the current state. For example, Retry with
        // attemptsUntilRecoveryOnly = 2 keeps the phase NORMAL and sets lastMessage to "2".
        _ui.value = when (result) {
            is UnlockOutcome.Unlocked -> {
                _unlocked.value = true
                _gate.value = LockGate.Unlocked
                current.copy(phase = LockPhase.NORMAL, lastMessage = null, wiped = false)
            }
            is UnlockOutcome.Retry -> current.copy(
                phase = LockPhase.NORMAL,
                lastMessage = result.attemptsUntilRecoveryOnly.toString(),
                wiped = false,
            )
            // lastMessage carries either a count or a fixed code such as this one, so anything
            // reading it must tell the two apart.
            UnlockOutcome.EnteredRecoveryOnlyMode -> current.copy(
                phase = LockPhase.RECOVERY_ONLY,
                isRecoveryMode = true,
                lastMessage = "ENTERED_RECOVERY",
                wiped = false,
            )
            UnlockOutcome.RejectedRecoveryOnly -> current.copy(
                phase = LockPhase.RECOVERY_ONLY,
                lastMessage = "REJECTED_PIN_IN_RECOVERY",
                isRecoveryMode = true,
                wiped = false,
            )
            UnlockOutcome.RecoveryAccepted -> {
                _unlocked.value = true
                _gate.value = LockGate.Unlocked
                current.copy(phase = LockPhase.NORMAL, isRecoveryMode = false, lastMessage = null, wiped = false)
            }
            is UnlockOutcome.RecoveryRejected -> current.copy(
                phase = LockPhase.RECOVERY_ONLY,
                lastMessage = result.attemptsRemaining.toString(),
                isRecoveryMode = true,
                wiped = false,
            )
            // The wipe branches do not set the gate themselves; the check after the when moves it
            // to Wiped.
            UnlockOutcome.Wiped -> current.copy(
                phase = LockPhase.WIPED,
                wiped = true,
                lastMessage = "WIPED",
            )
            UnlockOutcome.AlreadyWiped -> current.copy(
                phase = LockPhase.WIPED,
                wiped = true,
                lastMessage = "ALREADY_WIPED",
            )
        }
        // This runs after the new state is stored, so any outcome that leaves wiped true closes
        // the gate to Wiped.
        if (_ui.value.wiped) _gate.value = LockGate.Wiped
    }
}
