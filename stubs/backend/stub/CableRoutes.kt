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
 */
fun StubBackend.cableRoutes() {
    val timer = Executors.newSingleThreadScheduledExecutor { Thread(it, "cable").apply { isDaemon = true } }
    route("GET", "cable") { _, _ ->
        MockResponse().withWebSocketUpgrade(object : WebSocketListener() {
            var pings: ScheduledFuture<*>? = null

            override fun onOpen(webSocket: WebSocket, response: Response) {
                webSocket.send("""{"type":"welcome"}""")
            }

            override fun onMessage(webSocket: WebSocket, text: String) {
                val cmd = JsonParser.parseString(text).asJsonObject
                val id = cmd.get("identifier")?.asString.orEmpty()
                seed("cable_sent", mapOf("text" to text))
                when (cmd.get("command")?.asString) {
                    "subscribe" -> {
                        webSocket.send(gson.toJson(mapOf("type" to "confirm_subscription", "identifier" to id)))
                        pings = timer.scheduleAtFixedRate({
                            seed("cable_pings", mapOf())
                            webSocket.send(gson.toJson(mapOf("type" to "ping", "message" to System.nanoTime())))
                        }, 0, pingMillis, TimeUnit.MILLISECONDS)
                    }
                    "message" -> webSocket.send(gson.toJson(mapOf("identifier" to id, "message" to cmd.get("data"))))
                    "binary" -> webSocket.send(gson.toJson(mapOf("identifier" to id, "message" to cmd.get("data"))).encodeUtf8())
                    "stop_pings" -> pings?.cancel(false)
                    "close" -> webSocket.close(1000, "closed by server")
                }
            }

            override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
                pings?.cancel(false)
                webSocket.close(1000, null)
            }
        })
    }
}
