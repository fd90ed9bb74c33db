/*
 * Supplies one fixed value for every Brand property as a singleton; HushApplication passes it on,
 * and the lock store derives its key alias and preference names from it.
 */
package com.mivetra.hush.brand

import androidx.compose.ui.graphics.Color

/**
 * Default brand config — wires the build to Hush.
 */
object BrandConfig : Brand {

    /**
     * The id also names the Matrix state directory a wipe deletes, here filesDir/matrix_hush.
     */
    override val id: String = "hush"

    override val displayName: String = "Hush"

    override val homeserverHost: String = "chat.example"

    override val controlPlaneHost: String = "chat.example"

    /** Onboarding is not invite-only. */
    override val inviteOnly: Boolean = false

    override val primary: Color = Color(0xFFFFB300)

    override val primaryMuted: Color = Color(0xFF8C6A00)

    override val accent: Color = Color(0xFF2BD4A4)

    override val tagline: String = "End-to-end encrypted. No email. No phone. No tracking."
}
