/*
 * Brand-independent dark palette that hushColorScheme maps onto Material3 background, text,
 * outline and error slots.
 */
package com.mivetra.hush.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * Palette neutre partagée entre marques.
 */
object HushColors {
    /**
     * Also used as the onPrimary and onSecondary color for text and icons drawn over brand colors.
     */
    val bgNight = Color(0xFF0A0B0D)
    val bgSurface = Color(0xFF121316)
    val bgSurfaceHigh = Color(0xFF1A1C20)
    val textPrimary = Color(0xFFF2F2F3)
    val textSecondary = Color(0xFFB7B8BB)
    val textDisabled = Color(0xFF6B6C70)
    val divider = Color(0xFF2A2C31)
    val danger = Color(0xFFFF4D4D)
    val success = Color(0xFF38D87B)
}
