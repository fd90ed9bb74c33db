/*
 * Collects a username, a password and an invite or code, then calls AuthRepository.register in a
 * coroutine tied to this composition. Success is reported through onRegistered; a failure is
 * mapped to a string resource shown above the button. The brand only changes texts and the label
 * of the third field, and the same register call serves both invites and codes. busy disables the
 * button while a call is in flight.
 */
package com.mivetra.hush.ui.onboarding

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
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch

import com.mivetra.hush.HushApplication
import com.mivetra.hush.R
import com.mivetra.hush.brand.Brand
import com.mivetra.hush.repository.AuthRepository.RegisterError

/**
 * Register with an invite, or redeem a code for an invite-only [brand], through the container's
 * AuthRepository. [onRegistered] gets the username, the user id and the tier.
 */
@Composable
fun OnboardingScreen(brand: Brand, onRegistered: (String, String, String?) -> Unit) {
    // The repository comes from the application's container, so the screen needs a HushApplication
    // as its application context.
    val auth = (LocalContext.current.applicationContext as HushApplication).container.authRepository
    val scope = rememberCoroutineScope()
    var username by rememberSaveable { mutableStateOf("") }
    var password by rememberSaveable { mutableStateOf("") }
    var inviteOrCode by rememberSaveable { mutableStateOf("") }
    // busy and error use plain remember and reset if the activity is recreated, unlike the typed
    // fields, which are saveable.
    var busy by remember { mutableStateOf(false) }
    var error by remember { mutableStateOf<Int?>(null) }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Text(stringResource(R.string.onboarding_welcome), style = MaterialTheme.typography.titleMedium)
        Text(brand.displayName, style = MaterialTheme.typography.titleLarge, color = MaterialTheme.colorScheme.primary)
        Text(brand.tagline, color = MaterialTheme.colorScheme.onSurfaceVariant)
        // inviteOnly picks the heading here, and further down it picks the third field's hint
        // between the code text and the invite text.
        Text(
            text = stringResource(if (brand.inviteOnly) R.string.onboarding_lorg else R.string.onboarding_hush),
            style = MaterialTheme.typography.titleMedium,
        )
        OutlinedTextField(
            value = username,
            onValueChange = { username = it },
            label = { Text(stringResource(R.string.onboarding_username)) },
            singleLine = true,
            modifier = Modifier.fillMaxWidth(),
        )
        OutlinedTextField(
            value = password,
            onValueChange = { password = it },
            label = { Text(stringResource(R.string.onboarding_password)) },
            singleLine = true,
            visualTransformation = PasswordVisualTransformation(),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
            modifier = Modifier.fillMaxWidth(),
        )
        OutlinedTextField(
            value = inviteOrCode,
            onValueChange = { inviteOrCode = it },
            label = { Text(stringResource(if (brand.inviteOnly) R.string.onboarding_code_hint else R.string.onboarding_invite_hint)) },
            singleLine = true,
            modifier = Modifier.fillMaxWidth(),
        )
        error?.let { Text(stringResource(it), color = MaterialTheme.colorScheme.error) }
        // Setting busy disables the button before the coroutine starts, so another tap cannot
        // launch a second register. Clearing error hides an old failure during the retry.
        Button(
            onClick = {
                busy = true
                error = null
                scope.launch {
                    // toCharArray passes a fresh array on each attempt. On success the callback
                    // gets the typed username, the returned userId and the tier, which may be
                    // null.
                    auth.register(username, password.toCharArray(), inviteOrCode)
                        .onSuccess { onRegistered(username, it.userId, it.tier) }
                        .onFailure {
                            // Failures are matched by exception message against each
                            // RegisterError's message. An invalid invite and an invalid code share
                            // one text, a network failure gets its own, and anything else,
                            // including a null message, gets the generic error.
                            error = when (it.message) {
                                RegisterError.InviteInvalid.message, RegisterError.CodeInvalid.message -> R.string.error_invite_invalid
                                RegisterError.Network.message -> R.string.error_network
                                else -> R.string.error_generic
                            }
                        }
                    // Reached after either outcome, so the button re-enables after a success as
                    // well as after a failure.
                    busy = false
                }
            },
            enabled = !busy,
            modifier = Modifier.fillMaxWidth(),
        ) { Text(stringResource(R.string.onboarding_register)) }
    }
}
