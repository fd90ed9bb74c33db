/*
 * Covers registration twice over: through the onboarding screen against AppTest's control plane,
 * and through AuthRepository alone against this class's own MockWebServer, where each test queues
 * the reply it wants and reads back what was sent. The inviteOnly brand differs from BrandConfig
 * only in that flag, which changes the path, the body field and the error for 403.
 */
package com.mivetra.hush

import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextReplacement
import com.mivetra.hush.brand.Brand
import com.mivetra.hush.brand.BrandConfig
import com.mivetra.hush.network.ControlPlaneClient
import com.mivetra.hush.repository.AuthRepository
import com.mivetra.hush.repository.AuthRepository.RegisterError
import com.mivetra.hush.security.SecurityKeys
import java.security.Security
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.SocketPolicy
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test

class OnboardingTest : AppTest() {
    /**
     * Separate from AppTest's control plane, and shut down after every test.
     */
    private val server = MockWebServer()

    @After fun stopServer() = server.shutdown()

    private fun fillAndRegister(username: String) {
        compose.onNodeWithText(str(R.string.onboarding_username)).performTextReplacement(username)
        compose.onNodeWithText(str(R.string.onboarding_password)).performTextReplacement(PASSWORD)
        compose.onNodeWithText(str(R.string.onboarding_invite_hint)).performTextReplacement(INVITE)
        click(str(R.string.onboarding_register))
    }

    @Test fun registersWithTheControlPlaneAndOpensMain() {
        launch()
        // AuthRepository refuses ab as bad input (see the test below), which the screen shows as
        // the generic error; performTextReplacement lets the same fields be filled again.
        fillAndRegister("ab")
        waitFor(str(R.string.error_generic))
        fillAndRegister("alice")
        waitFor(str(R.string.chats_empty))
        assertEquals("@alice:chat.example", app.container.authRepository.storedUserId())
    }

    @Test fun unreachableControlPlaneShowsTheNetworkError() {
        // With the control plane stopped the connection fails, which maps to the network error.
        controlPlane.stop()
        launch()
        fillAndRegister("alice")
        waitFor(str(R.string.error_network))
    }

    private val inviteOnly = object : Brand by BrandConfig {
        override val inviteOnly = true
    }

    /**
     * Builds a new AuthRepository on each call, aimed at the MockWebServer; a null reply queues
     * nothing, for cases that must fail before any request, and runBlocking makes the call wait
     * for its result.
     */
    private fun register(brand: Brand, reply: MockResponse?, username: String = "alice", password: String = PASSWORD, ticket: String? = "t-1") =
        runBlocking {
            reply?.let(server::enqueue)
            AuthRepository(app, brand, ControlPlaneClient(brand, server.url("/").toString()).build())
                .register(username, password.toCharArray(), ticket)
        }

    private fun errorFor(brand: Brand, reply: MockResponse) = register(brand, reply).exceptionOrNull()?.message

    @Test fun badInputNeverReachesTheServer() {
        // Usernames of 2 or 31 characters or with a capital, an 11-character password, a blank
        // ticket and, for inviteOnly, no ticket all fail as BadInput, and a request count of 0
        // shows the check comes before sending.
        listOf(
            register(BrandConfig, null, username = "ab"),
            register(BrandConfig, null, username = "a".repeat(31)),
            register(BrandConfig, null, username = "Bob"),
            register(BrandConfig, null, password = "elevenchars"),
            register(BrandConfig, null, ticket = " "),
            register(inviteOnly, null, ticket = null),
        ).forEach { assertEquals(RegisterError.BadInput.message, it.exceptionOrNull()?.message) }
        assertEquals(0, server.requestCount)
    }

    @Test fun eachBrandPostsItsOwnRequest() {
        val ok = """{"user_id":"@alice:chat.example","tier":"free"}"""
        assertEquals("@alice:chat.example", register(BrandConfig, MockResponse().setBody(ok)).getOrThrow().userId)
        server.takeRequest().let {
            assertEquals("/hush/register", it.path)
            // The body is compared as an exact string, so field order and names matter.
            assertEquals("""{"username":"alice","password":"$PASSWORD","invite":"t-1"}""", it.body.readUtf8())
        }
        assertEquals("free", register(inviteOnly, MockResponse().setBody(ok)).getOrThrow().tier)
        server.takeRequest().let {
            assertEquals("/lorg/redeem", it.path)
            assertEquals("""{"username":"alice","password":"$PASSWORD","code":"t-1"}""", it.body.readUtf8())
        }
    }

    @Test fun failedRepliesMapToRegisterErrors() {
        fun code(status: Int) = MockResponse().setResponseCode(status)
        // Only 403 depends on the brand; 502 is Server, while 500, a 204 with no body and a
        // dropped connection all give Network.
        assertEquals(RegisterError.InviteInvalid.message, errorFor(BrandConfig, code(403)))
        assertEquals(RegisterError.CodeInvalid.message, errorFor(inviteOnly, code(403)))
        assertEquals(RegisterError.UsernameTaken.message, errorFor(BrandConfig, code(409)))
        assertEquals(RegisterError.Server.message, errorFor(BrandConfig, code(502)))
        assertEquals(RegisterError.Network.message, errorFor(BrandConfig, code(500)))
        assertEquals(RegisterError.Network.message, errorFor(BrandConfig, code(204)))
        assertEquals(RegisterError.Network.message, errorFor(BrandConfig, MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START)))
        // Without a keystore the user id can't be stored, so the register isn't a success.
        Security.removeProvider(SecurityKeys.KEYSTORE)
        assertEquals(RegisterError.Network.message, errorFor(BrandConfig, MockResponse().setBody("""{"user_id":"@alice:chat.example"}""")))
    }
}
