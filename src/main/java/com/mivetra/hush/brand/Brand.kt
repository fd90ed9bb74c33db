package com.mivetra.hush.brand

import androidx.compose.ui.graphics.Color

/**
 * Brand identity for the app: names, server hosts, onboarding mode,
 * theme colours and the splash tagline.
 */
interface Brand {
    /** Brand identifier. */
    val id: String

    /** Display name shown in UI. */
    val displayName: String

    /** Primary Matrix homeserver host. */
    val homeserverHost: String

    /** Control-plane host. */
    val controlPlaneHost: String

    /** Whether onboarding is invite-only. */
    val inviteOnly: Boolean

    /** Brand primary colour. */
    val primary: Color

    /** Brand secondary colour (muted variant). */
    val primaryMuted: Color

    /** Accent colour. */
    val accent: Color

    /** Splash-screen tagline. */
    val tagline: String
}
