package com.mivetra.hush.ui.chats

/**
 * Private, so only code in this file can create a Bubble.
 */
private data class Bubble(val outgoing: Boolean, val text: String, val time: String)
