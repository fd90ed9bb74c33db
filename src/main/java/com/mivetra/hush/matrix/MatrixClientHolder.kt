package com.mivetra.hush.matrix

import com.mivetra.hush.brand.Brand
import java.io.File

/**
 * Owns the Matrix client state and the directory the
 * client persists its data in. The SDK itself is not wired up yet, so the
 * holder never reports being online.
 */
internal class MatrixClientHolder(
    @Suppress("unused") private val brand: Brand,
    private val storageDir: File,
) {
    /**
     * mkdirs creates any missing parent directories too. Its result is ignored, so a failure to
     * create shows up only when the client writes.
     */
    init {
        if (!storageDir.exists()) storageDir.mkdirs()
    }

    /** True once the SDK has loaded a valid session and is reachable. Always false today. */
    val online: Boolean get() = false

    /** Wipe everything persisted in the storage directory. */
    fun wipeLocalData() {
        // deleteRecursively removes the storage directory itself, not just its contents.
        if (storageDir.exists()) storageDir.deleteRecursively()
    }
}
