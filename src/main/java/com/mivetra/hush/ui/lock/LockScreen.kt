/*
 * Renders whichever of four states the LockViewModel's ui flow describes: a wiped notice, the
 * one-time recovery code, PIN setup, or unlock. Taps become view-model calls. Entered text lives
 * in saveable local state and is cleared after each submit. Whether the field takes a PIN or a
 * recovery code depends on the view model's recovery mode together with a local switch the user
 * can flip.
 */
package com.mivetra.hush.ui.lock

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp

import com.mivetra.hush.R

/**
 * Unlock by PIN or recovery code, or PIN setup with the one-time recovery code. It only reads
 * [LockViewModel.ui] and calls the view model; the rules stay in the repository.
 *
 * With [onSetupDone] (Settings -> App lock) it always offers the PIN setup and calls back after
 * the recovery code was shown.
 */
@Composable
fun LockScreen(viewModel: LockViewModel, onSetupDone: (() -> Unit)? = null) {
    // collectAsState recomposes on every ui emission, so a submit result changes the screen
    // without any callback.
    val ui by viewModel.ui.collectAsState()
    var useRecovery by rememberSaveable { mutableStateOf(false) }
    var entry by rememberSaveable { mutableStateOf("") }
    var confirm by rememberSaveable { mutableStateOf("") }
    // Either source forces recovery input: the view model can require it, or the user can opt in.
    // Only the local flag changes here, and only towards true.
    val recovery = ui.isRecoveryMode || useRecovery
    val recoveryPlain = ui.recoveryPlain

    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The branch order is a priority. A wipe hides everything, and a recovery code waiting in
        // recoveryPlain is shown before setup or unlock. Setup in turn comes before unlock.
        when {
            // Only the exact message "ALREADY_WIPED" picks the already-wiped text. Any other
            // message, or none, gives the plain wiped text.
            ui.wiped -> Text(
                text = stringResource(if (ui.lastMessage == "ALREADY_WIPED") R.string.lock_already_wiped else R.string.lock_wiped),
                color = MaterialTheme.colorScheme.error,
            )
            recoveryPlain != null -> {
                Text(stringResource(R.string.lock_setup_recovery_title), style = MaterialTheme.typography.titleLarge)
                Text(recoveryPlain, style = MaterialTheme.typography.titleMedium, fontFamily = FontFamily.Monospace)
                Text(stringResource(R.string.lock_setup_recovery_hint))
                // clearRecoveryPlain runs before onSetupDone, so the code leaves the view-model
                // state before the caller navigates away. Without a callback, the screen moves on
                // to the next branch that applies.
                Button(onClick = {
                    viewModel.clearRecoveryPlain()
                    onSetupDone?.invoke()
                }) { Text(stringResource(R.string.lock_setup_done)) }
            }
            // Setup shows when no PIN exists, and always when the screen is opened with
            // onSetupDone, so an existing PIN can be replaced from Settings.
            !ui.pinConfigured || onSetupDone != null -> {
                PinField(entry, { entry = it }, R.string.lock_setup_pin, masked = true)
                PinField(confirm, { confirm = it }, R.string.lock_setup_pin_confirm, masked = true)
                // Enabled only when the PIN is non-empty and both fields match exactly. Both
                // fields are cleared after saving.
                Button(
                    onClick = {
                        viewModel.setupPin(entry)
                        entry = ""
                        confirm = ""
                    },
                    enabled = entry.isNotEmpty() && entry == confirm,
                ) { Text(stringResource(R.string.lock_setup_save)) }
            }
            else -> {
                Text(
                    text = stringResource(if (recovery) R.string.lock_recovery_title else R.string.lock_title),
                    style = MaterialTheme.typography.titleLarge,
                )
                if (ui.isRecoveryMode) Text(stringResource(R.string.lock_recovery_only))
                // Digits are a count: tries left after a recovery code, attempts left after a PIN.
                ui.lastMessage?.takeIf { it.isNotEmpty() && it.all(Char::isDigit) }?.let { count ->
                    Text(
                        text = stringResource(if (ui.isRecoveryMode) R.string.lock_recovery_rejected else R.string.lock_retry, count),
                        color = MaterialTheme.colorScheme.error,
                    )
                }
                // Any edit clears the view model's message, so an old retry count disappears as
                // soon as the user types.
                PinField(
                    value = entry,
                    onValueChange = {
                        entry = it
                        viewModel.clearMessage()
                    },
                    label = if (recovery) R.string.lock_recovery_hint else R.string.lock_pin_hint,
                    masked = !recovery,
                )
                // An empty entry does nothing. Otherwise the entry is submitted as a recovery code
                // or a PIN, decided by the same recovery flag that chose the label and the
                // masking.
                Button(onClick = {
                    if (entry.isNotEmpty()) {
                        if (recovery) viewModel.submitRecovery(entry) else viewModel.submitPin(entry)
                        entry = ""
                    }
                }) { Text(stringResource(R.string.lock_unlock)) }
                // The switch is offered only in PIN mode. It clears the entry, so digits typed as
                // a PIN are not submitted as a recovery code.
                if (!recovery) {
                    TextButton(onClick = {
                        useRecovery = true
                        entry = ""
                    }) { Text(stringResource(R.string.lock_use_recovery)) }
                }
            }
        }
    }
}

/** A PIN is masked and typed on the number keyboard; a recovery code is shown as typed. */
@Composable
private fun PinField(value: String, onValueChange: (String) -> Unit, label: Int, masked: Boolean) {
    // NumberPassword brings up a numeric keypad for PINs; Ascii lets a recovery code take letters.
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        label = { Text(stringResource(label)) },
        singleLine = true,
        visualTransformation = if (masked) PasswordVisualTransformation() else VisualTransformation.None,
        keyboardOptions = KeyboardOptions(keyboardType = if (masked) KeyboardType.NumberPassword else KeyboardType.Ascii),
        modifier = Modifier.fillMaxWidth(),
    )
}
