/*
 * Runs MainActivity once, asserts nothing, and reports what the first screen shows in a fixed
 * order: the connection details, then every text once Compose is idle, then a pixel copy of the
 * whole window drawn under Robolectric's native graphics.
 */
package com.mivetra.hush

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import java.io.File
import org.junit.Test
import org.robolectric.annotation.GraphicsMode

/**
 * The start (README): AppTest's host brings up the keystore and control-plane stand-ins and
 * points the app at the latter; this launches MainActivity under Robolectric, prints the texts on
 * screen and writes target/hush-start.png. Outside the suite's default includes.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HushLauncher : AppTest() {
    @Test fun start() {
        println("Control-plane stand-in: ${System.getProperty("hush.controlPlaneUrl")} invite $INVITE, code $CODE")
        val scenario = launch()
        compose.waitForIdle()
        // The unmerged tree lists each Text node on its own instead of folded into its parent, and
        // one node's Text holds a list, so every entry prints on its own line.
        compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text), useUnmergedTree = true)
            .fetchSemanticsNodes().forEach { node -> node.config[SemanticsProperties.Text].forEach { println("| ${it.text}") } }
        val png = File("target/hush-start.png")
        scenario.onActivity { activity ->
            val view = activity.window.decorView
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        println("Screenshot: ${png.absolutePath}")
    }
}
