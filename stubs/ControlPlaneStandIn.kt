/*
 * Stand-in for the control-plane server, which this machine lacks: it serves POST hush/register
 * {username, password, invite} and POST lorg/redeem {username, password, code} on a loopback port.
 * It keeps its users and the invites and codes given to it: an unknown or used invite/code gets
 * 403, a taken username 409, anything else 200 {"user_id": "@<username>:<host>", "tier": "free"}
 * and uses the invite/code up. The HTTP side is okhttp's MockWebServer.
 */
package stubs

import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.net.InetAddress
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest

class ControlPlaneStandIn(invites: Collection<String>, codes: Collection<String>, private val host: String) : Dispatcher() {
    private val invites = invites.toMutableSet()
    private val codes = codes.toMutableSet()
    private val users = mutableMapOf<String, String>()
    private val json = Moshi.Builder().build()
        .adapter<Map<String, Any?>>(Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java))
    private val server = MockWebServer().also { it.dispatcher = this }

    /** Starts on [port] of the loopback address (0: any free one) and returns the base URL. */
    fun start(port: Int = 0): String {
        server.start(InetAddress.getLoopbackAddress(), port)
        return server.url("/").toString()
    }

    fun stop() = server.shutdown()

    @Synchronized
    override fun dispatch(request: RecordedRequest): MockResponse {
        val (pool, field) = when ("${request.method} ${request.path}") {
            "POST /hush/register" -> invites to "invite"
            "POST /lorg/redeem" -> codes to "code"
            else -> return MockResponse().setResponseCode(404)
        }
        val body = runCatching { json.fromJson(request.body.readUtf8()) }.getOrNull()
        val username = body?.get("username") as? String
        val password = body?.get("password") as? String
        val ticket = body?.get(field) as? String
        if (username.isNullOrEmpty() || password.isNullOrEmpty() || ticket == null) return MockResponse().setResponseCode(400)
        if (ticket !in pool) return MockResponse().setResponseCode(403)
        if (username in users) return MockResponse().setResponseCode(409)
        pool -= ticket
        users[username] = password
        return MockResponse()
            .setHeader("Content-Type", "application/json")
            .setBody(json.toJson(mapOf("user_id" to "@$username:$host", "tier" to "free")))
    }
}
