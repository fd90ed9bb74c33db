/*
 * Keeps an in-memory list of chat bubbles and draws it. send appends an outgoing bubble stamped
 * with the clock, and Draw lays the list out in a lazy column. Because the list is Compose
 * snapshot state, a Draw that has read it recomposes when send adds to it. Nothing here removes
 * bubbles, so the list grows for as long as the ChatBubbles instance lives.
 */
package com.mivetra.hush.ui.chats

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The time is stored already formatted, so it is fixed at the moment of sending.
 */
private data class Bubble(val outgoing: Boolean, val text: String, val time: String)

/** The bubbles of one open chat, made and drawn only here. */
class ChatBubbles {
    /**
     * Snapshot state list: appends made by send invalidate the LazyColumn that iterates it.
     */
    private val bubbles = mutableStateListOf<Bubble>()

    /** Adds an outgoing bubble stamped with the current time (HH:mm); blank text adds none. */
    fun send(text: String) {
        if (text.isBlank()) return
        // A new formatter is built on each call. A message sent at 9:05 gets the time "09:05".
        bubbles += Bubble(outgoing = true, text = text, time = SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date()))
    }

    /** Outgoing bubbles sit on the right in the brand's primary colour. */
    @Composable
    fun Draw(modifier: Modifier = Modifier) {
        LazyColumn(modifier, verticalArrangement = Arrangement.spacedBy(8.dp)) {
            // No key is given, so items are tracked by their position in the list.
            items(bubbles) { bubble ->
                val colors = MaterialTheme.colorScheme
                Row(
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp),
                    horizontalArrangement = if (bubble.outgoing) Arrangement.End else Arrangement.Start,
                ) {
                    Column(
                        Modifier
                            .background(if (bubble.outgoing) colors.primary else colors.surfaceVariant, RoundedCornerShape(12.dp))
                            .padding(horizontal = 12.dp, vertical = 8.dp),
                    ) {
                        // Text colour is paired with the bubble background, onPrimary on primary
                        // and onSurface on surfaceVariant, so both lines stay readable.
                        val textColor = if (bubble.outgoing) colors.onPrimary else colors.onSurface
                        Text(bubble.text, color = textColor)
                        Text(bubble.time, color = textColor, style = MaterialTheme.typography.labelSmall)
                    }
                }
            }
        }
    }
}
