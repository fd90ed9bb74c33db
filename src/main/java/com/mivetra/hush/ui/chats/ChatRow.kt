package com.mivetra.hush.ui.chats

/**
 * Display data for one chat-list row, with the text fields already formatted.
 */
data class ChatRow(
    val id: String,
    val title: String,
    val preview: String,
    val timestamp: String,
    val unread: Int,
)
