/*
 * Tests the main screens two ways: MainTabsTest runs the whole app after a registration and walks
 * the bottom bar, while ChatScreensTest renders ChatListScreen and ChatScreen alone under a bare
 * compose rule, with callbacks that set local vars so clicks can be checked.
 */
package com.mivetra.hush

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.mivetra.hush.ui.chats.ChatListScreen
import com.mivetra.hush.ui.chats.ChatRow
import com.mivetra.hush.ui.chats.ChatScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

class MainTabsTest : AppTest() {
    @Test fun bottomBarSwitchesBetweenTheTabs() {
        register()
        launch()
        val tabs = listOf(R.string.tab_chats, R.string.tab_calls, R.string.tab_settings).map { str(it) }
        // Each tab label must match exactly one content description in the unmerged tree.
        tabs.forEach { compose.onAllNodesWithContentDescription(it, useUnmergedTree = true).assertCountEquals(1) }
        clickIcon(tabs[1])
        waitFor(str(R.string.calls_empty))
        clickIcon(tabs[2])
        waitFor(str(R.string.settings_app_lock))
        clickIcon(tabs[0])
        waitFor(str(R.string.chats_empty))
    }
}

@RunWith(RobolectricTestRunner::class)
class ChatScreensTest {
    @get:Rule val compose = createComposeRule()

    @Test fun searchKeepsMatchingRowsAndARowOpensItsChat() {
        var opened: String? = null
        // The 2 in Alice's row must show as exactly one text node, since assertExists fails on
        // none or several.
        val rows = listOf(ChatRow("a", "Alice", "See you soon", "09:12", 2), ChatRow("b", "Bob", "Lunch?", "08:00", 0))
        compose.setContent { ChatListScreen(onChatClick = { opened = it }, rows = rows) }
        compose.onNodeWithText("2").assertExists()
        // The lowercase query finds Bob through "Lunch?", so matching ignores case and covers that
        // text, not only names.
        compose.onNodeWithText("Search").performTextInput("lunch")
        compose.onNodeWithText("Alice").assertDoesNotExist()
        compose.onNodeWithText("Bob").performClick()
        assertEquals("b", opened)
    }

    @Test fun sendAddsAnOutgoingBubbleOnlyWithText() {
        var back = false
        compose.setContent { ChatScreen(chatId = "room-1", onBack = { back = true }) }
        // Counts nodes whose text is a time like 09:12; getOrElse skips nodes without text instead
        // of throwing.
        val times = SemanticsMatcher("a bubble's time") { node ->
            node.config.getOrElse(SemanticsProperties.Text) { emptyList() }.any { it.text.matches(Regex("\\d\\d:\\d\\d")) }
        }
        // Sending with an empty field must add no bubble, and the screen starts with none.
        compose.onNodeWithContentDescription("Send").performClick()
        compose.onAllNodes(times).assertCountEquals(0)
        compose.onNodeWithText("Message").performTextInput("hello")
        compose.onNodeWithContentDescription("Send").performClick()
        compose.onNodeWithText("hello").assertExists()
        compose.onAllNodes(times).assertCountEquals(1)
        compose.onNodeWithContentDescription("Back").performClick()
        assertTrue(back)
    }
}
