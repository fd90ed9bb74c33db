package com.mivetra.hush.ui.theme

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.Typography
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.mivetra.hush.brand.Brand

/**
 * Typographie Hush.
 *
 * Seules la taille et la graisse sont définies ; la police système reste active.
 */
val hushTypography = Typography(
    titleLarge = TextStyle(
        fontSize = 22.sp,
        fontWeight = FontWeight.SemiBold,
    ),
    titleMedium = TextStyle(
        fontSize = 18.sp,
        fontWeight = FontWeight.SemiBold,
    ),
    bodyLarge = TextStyle(
        fontSize = 16.sp,
        fontWeight = FontWeight.Normal,
    ),
    bodyMedium = TextStyle(
        fontSize = 14.sp,
        fontWeight = FontWeight.Normal,
    ),
    labelLarge = TextStyle(
        fontSize = 14.sp,
        fontWeight = FontWeight.Medium,
    ),
    labelSmall = TextStyle(
        fontSize = 12.sp,
        fontWeight = FontWeight.Medium,
    ),
)

/**
 * Génère un ColorScheme Material3 à partir d'une [Brand].
 *
 * Mapping des tokens Hush sur les slots Material :
 * - primary         : couleur principale de la marque
 * - secondary       : accent de la marque
 * - background      : fond dark global
 * - surface         : fond des cartes/sheets
 * - surfaceVariant  : fond cartes surélevées
 * - onPrimary       : texte/icône sur fond primaire (fond nuit)
 */
@Composable
fun hushColorScheme(brand: Brand): ColorScheme = darkColorScheme(
    primary = brand.primary,
    onPrimary = HushColors.bgNight,
    primaryContainer = brand.primaryMuted,
    onPrimaryContainer = HushColors.textPrimary,
    secondary = brand.accent,
    onSecondary = HushColors.bgNight,
    tertiary = brand.accent,
    background = HushColors.bgNight,
    onBackground = HushColors.textPrimary,
    surface = HushColors.bgSurface,
    onSurface = HushColors.textPrimary,
    surfaceVariant = HushColors.bgSurfaceHigh,
    onSurfaceVariant = HushColors.textSecondary,
    error = HushColors.danger,
    onError = HushColors.textPrimary,
    outline = HushColors.divider,
)
