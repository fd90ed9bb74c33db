/*
 * Applies the brand's dark Material3 scheme and the shared typography, then wraps content in a
 * Surface filled with the background color.
 */
package com.mivetra.hush.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable

import com.mivetra.hush.brand.Brand

@Composable
fun HushTheme(
    brand: Brand,
    content: @Composable () -> Unit,
) {
    // Kept in a local so the Surface reuses this scheme's background.
    val colors = hushColorScheme(brand)
    MaterialTheme(
        colorScheme = colors,
        typography = hushTypography,
        content = {
            Surface(color = colors.background, content = content)
        },
    )
}
