/*
 * Gives Robolectric app tests a common setup and small helpers. Before each test it installs
 * AndroidKeyStoreStandIn and starts a ControlPlaneStandIn whose URL is published as a system
 * property. After each test it closes every launched activity and stops the control plane. The
 * helpers launch MainActivity, register a user directly through the repository, and find, click or
 * type into nodes by text.
 */
package com.mivetra.hush

import android.content.Intent
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.mivetra.hush.brand.BrandConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.AndroidKeyStoreStandIn
import stubs.ControlPlaneStandIn

/** The host for tests that run the app: the keystore and control-plane stand-ins, then MainActivity. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    // Screen coroutines resume on the main thread, as in the app.
    @OptIn(ExperimentalTestApi::class)
    @get:Rule val compose = createEmptyComposeRule(Dispatchers.Main)
    /**
     * Every scenario from launch is recorded here, so stopHost can close each one even when a test
     * launches several.
     */
    private val scenarios = mutableListOf<ActivityScenario<MainActivity>>()
    val app: HushApplication get() = ApplicationProvider.getApplicationContext()
    lateinit var controlPlane: ControlPlaneStandIn

    @Before fun startHost() {
        AndroidKeyStoreStandIn.install()
        controlPlane = ControlPlaneStandIn(listOf(INVITE), listOf(CODE), BrandConfig.homeserverHost)
        // The URL returned by start is published under hush.controlPlaneUrl before any test
        // launches the app.
        System.setProperty("hush.controlPlaneUrl", controlPlane.start())
    }

    @After fun stopHost() {
        scenarios.forEach { it.close() }
        controlPlane.stop()
    }

    fun str(id: Int, vararg args: Any): String = app.getString(id, *args)
    fun launch(intent: Intent = Intent(app, MainActivity::class.java)) = ActivityScenario.launch<MainActivity>(intent).also { scenarios += it }
    /**
     * Registers outside the UI with the shared PASSWORD and INVITE. getOrThrow rethrows a failure,
     * so the calling test fails at once.
     */
    fun register(username: String = "alice") =
        runBlocking { app.container.authRepository.register(username, PASSWORD.toCharArray(), INVITE) }.getOrThrow()

    /**
     * onAllNodesWithText does not fail on zero or several matches, so shows is a plain boolean.
     * waitFor polls it for up to 10 000 ms before failing.
     */
    fun shows(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    fun waitFor(text: String) = compose.waitUntil(10_000) { shows(text) }
    /**
     * click and type need exactly one matching node; two nodes with the same text make them fail.
     */
    fun click(text: String) = compose.onNodeWithText(text).performClick()
    /**
     * useUnmergedTree finds the Icon's own node, whose content description would otherwise be
     * merged into its parent button.
     */
    fun clickIcon(description: String) = compose.onNodeWithContentDescription(description, useUnmergedTree = true).performClick()
    fun type(label: String, text: String) = compose.onNodeWithText(label).performTextInput(text)

    companion object {
        const val INVITE = "invite-1"
        const val CODE = "code-1"
        const val PASSWORD = "correct horse battery"
    }
}
