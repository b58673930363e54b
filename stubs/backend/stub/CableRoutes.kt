// Part of the stand-in for the school API server (stub backend, see StubBackend.kt).
package stub

import com.google.gson.JsonParser
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.MockResponse
import okio.ByteString.Companion.encodeUtf8

/**
 * The websocket "cable": greets with welcome; on "subscribe" confirms and pings every [pingMillis]
 * (table cable_pings counts them); "message" is echoed to the subscriber as a text frame, "binary" as
 * a binary frame; "stop_pings" stops pinging; "close" closes from the server; a close is answered. Table cable_sent logs each command.
 * Subscriptions (cable_subscriptions) end with "unsubscribe", "stop" or the close.
 */
fun StubBackend.cableRoutes() {
    val timer = Executors.newSingleThreadScheduledExecutor { Thread(it, "cable").apply { isDaemon = true } }
    route("GET", "cable") { request, _ ->
        val socketUser = userOf(request)
        MockResponse().withWebSocketUpgrade(object : WebSocketListener() {
            var pings: ScheduledFuture<*>? = null

            override fun onOpen(webSocket: WebSocket, response: Response) {
                webSocket.send("""{"type":"welcome"}""")
            }

            override fun onMessage(webSocket: WebSocket, text: String) {
                val cmd = JsonParser.parseString(text).asJsonObject
                val id = (cmd.get("identifier") ?: cmd.get("id"))?.asString.orEmpty()
                seed("cable_sent", mapOf("text" to text))
                when (cmd.get("command")?.asString ?: cmd.get("type")?.asString) {
                    "subscribe" -> {
                        val token = cmd.getAsJsonObject("header")?.get("Authorization")?.asString
                        val user = table("tokens").firstOrNull { it["access_token"] == token }?.get("user_id")?.toString() ?: socketUser
                        seed("cable_subscriptions", mapOf("socket" to webSocket, "identifier" to id, "user" to user))
                        webSocket.send(gson.toJson(mapOf("type" to "confirm_subscription", "identifier" to id)))
                        if (pings == null) pings = timer.scheduleAtFixedRate({
                            seed("cable_pings", mapOf())
                            webSocket.send(gson.toJson(mapOf("type" to "ping", "message" to System.nanoTime())))
                        }, 0, pingMillis, TimeUnit.MILLISECONDS)
                    }
                    "message" -> webSocket.send(gson.toJson(mapOf("identifier" to id, "message" to cmd.get("data"))))
                    "binary" -> webSocket.send(gson.toJson(mapOf("identifier" to id, "message" to cmd.get("data"))).encodeUtf8())
                    "unsubscribe", "stop" -> table("cable_subscriptions").removeIf { it["socket"] == webSocket && it["identifier"] == id }
                    "stop_pings" -> pings?.cancel(false)
                    "close" -> webSocket.close(1000, "closed by server")
                }
            }

            override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
                pings?.cancel(false)
                table("cable_subscriptions").removeIf { it["socket"] == webSocket }
                webSocket.close(1000, null)
            }
        })
    }
}

/** A posted message goes to its thread's subscribers but the poster, its recipients' new counts to their badges. */
fun StubBackend.cableMessagePosted(row: Map<String, Any?>, poster: String?) {
    push("thread:${row["threadId"]}", row) { poster == null || it != poster }
    row["recipients"]?.toString().orEmpty().split(',').filter { it.isNotBlank() }.forEach { user ->
        val badges = table("badges").firstOrNull { it["user_id"].toString() == user } ?: hashMapOf<String, Any?>("user_id" to user).also { table("badges") += it }
        badges["messages"] = (badges["messages"] as? Number ?: 0).toInt() + 1
        push("badges", mapOf("badge_type" to "messages", "badges" to gson.toJson(badgesOf(user)))) { it == user }
    }
}

private fun StubBackend.push(identifier: String, message: Any?, to: (String?) -> Boolean) = table("cable_subscriptions")
    .filter { it["identifier"] == identifier && to(it["user"] as String?) }
    .forEach { (it["socket"] as WebSocket).send(gson.toJson(mapOf("identifier" to identifier, "message" to message))) }
