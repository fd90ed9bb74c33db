/*
 * Draws one chat as a fixed column: a top bar with back navigation, the banner, a ChatBubbles area
 * that takes all spare height, and a composer row at the bottom. Sending hands the current text to
 * the ChatBubbles instance and then clears the field. The screen keeps no message list of its own.
 */
package com.mivetra.hush.ui.chats

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.AttachFile
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.mivetra.hush.R

/**
 * One chat: the end-to-end banner, the bubbles and a composer. The attachment button has no
 * picker in this build.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ChatScreen(chatId: String, onBack: () -> Unit) {
    // Keyed on chatId, so opening another chat in the same composition gets a new ChatBubbles.
    // With plain remember, the instance is dropped and rebuilt when the activity is recreated.
    val bubbles = remember(chatId) { ChatBubbles() }
    // The draft uses plain remember, so a configuration change clears it.
    var text by remember { mutableStateOf("") }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(chatId) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = stringResource(R.string.back))
                    }
                },
            )
        },
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding)) {
            Surface(color = MaterialTheme.colorScheme.surfaceVariant, modifier = Modifier.fillMaxWidth()) {
                Text(
                    text = stringResource(R.string.chat_e2e_banner),
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.secondary,
                    modifier = Modifier.padding(12.dp),
                )
            }
            // weight(1f) gives the bubbles all the height left after the banner and the composer,
            // which keeps the composer pinned to the bottom.
            bubbles.Draw(Modifier.weight(1f).fillMaxWidth())
            Row(Modifier.fillMaxWidth().padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
                IconButton(onClick = {}) {
                    Icon(Icons.Filled.AttachFile, contentDescription = stringResource(R.string.chat_attachment))
                }
                // weight(1f) lets the field stretch between the two fixed-size icon buttons.
                OutlinedTextField(
                    value = text,
                    onValueChange = { text = it },
                    placeholder = { Text(stringResource(R.string.chat_compose_hint)) },
                    modifier = Modifier.weight(1f),
                )
                // Passes the text as typed to bubbles.send, then clears the field. The order
                // matters: clearing first would send an empty string.
                IconButton(onClick = {
                    bubbles.send(text)
                    text = ""
                }) {
                    Icon(Icons.AutoMirrored.Filled.Send, contentDescription = stringResource(R.string.chat_send))
                }
            }
        }
    }
}
