/*
 * Opens an OkHttp WebSocket as soon as it is constructed and turns incoming frames into
 * SocketEvent values on the events channel. Each frame is parsed in a coroutine on scope: a
 * welcome sends the initial commands, a confirmation starts a ping watchdog, a ping updates
 * messageFlow, and a plain message is forwarded. The watchdog reads stateFlow and messageFlow,
 * which the callbacks keep current, and it swaps webSocket for a new connection when pings stop
 * changing.
 */
package app.socket

import app.socket.model.SocketEvent
import app.socket.model.SocketMessage
import app.socket.model.SocketState
import com.branelor.api.provider.socket.SocketAbortedException
import com.google.gson.Gson
import com.google.gson.JsonObject
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString
import timber.log.Timber

class SocketListener(
   private val scope: CoroutineScope,
   private val commands: List<String>,
   private val client: OkHttpClient,
   private val url: String
) : WebSocketListener() {
   /**
    * With a capacity of 10, send suspends the calling coroutine once the buffer is full, until a
    * consumer receives.
    */
   val events = Channel<SocketEvent>(10)

   private val stateFlow = MutableStateFlow(SocketState.CONNECTING)

   private val messageFlow = MutableStateFlow<SocketMessage?>(null)

   private var pingJob: Job? = null

   /**
    * The watchdog replaces this reference when it reconnects, so send in SocketConnection reaches
    * whichever socket is current.
    */
   var webSocket: WebSocket? = client.newWebSocket(createRequest(), this)

   override fun onOpen(webSocket: WebSocket, response: Response) {
      stateFlow.value = SocketState.OPEN
   }

   override fun onMessage(webSocket: WebSocket, text: String) {
      // Parsing runs in a coroutine because dispatch suspends on channel sends and flow emits.
      scope.launch {
         parseAndDispatch(webSocket, text)
      }
   }

   override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
      scope.launch {
         parseAndDispatch(webSocket, bytes.utf8())
      }
   }

   override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
      scope.launch {
         // The check skips reporting after release has closed the channel.
         if (!events.isClosedForSend) events.send(SocketEvent(error = t))
      }
   }

   override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
      recordState(scope, SocketState.CLOSING)
      // A close started by the server reaches onClosed only once it is answered.
      webSocket.close(1000, null)
   }

   override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
      scope.launch {
         recordState(scope, SocketState.CLOSED)
         pingJob?.cancel()
         if (events.isClosedForSend) return@launch
         // A close that release did not start reaches consumers as a SocketAbortedException error.
         events.send(SocketEvent(error = SocketAbortedException()))
         messageFlow.emit(null)
         webSocket.close(1000, null)
      }
   }

   private fun createRequest(): Request {
      var webSocketUrl = url.replace("http", "ws")
      if (!webSocketUrl.contains("graphql")) webSocketUrl += "cable"
      return Request.Builder().url(webSocketUrl).build()
   }

   private fun recordState(scope: CoroutineScope, state: SocketState) {
      scope.launch {
         stateFlow.emit(state)
      }
   }

   companion object {
      private suspend fun SocketListener.parseAndDispatch(
         webSocket: WebSocket,
         jsonString: String
      ) {
         Timber.d(jsonString)
         // An empty frame makes Gson return null here, so socketMessage is null and the else
         // branch only logs the frame.
         val json = Gson().fromJson(jsonString, JsonObject::class.java)

         val socketMessage = json?.run {
            // An absent type field or an unmatched alias both fall back to MESSAGE.
            val type =
               get("type")?.asString?.let {
                  SocketMessage.MessageType.values().find { t -> t.aliases.contains(it) }
               } ?: SocketMessage.MessageType.MESSAGE

            // A ping without content still needs a unique message to be compared by the ping check
            fun String.typeCheckPing(): String {
               return if (type == SocketMessage.MessageType.PING && isEmpty()
               ) UUID.randomUUID().toString() else this
            }

            // The content comes from "message", or else "payload", and is written as JSON text, so
            // a string keeps its quotes. When both are missing the content is "", which a ping
            // turns into a random UUID.
            SocketMessage(
               type = type,
               identifier = (if (has("identifier")) get("identifier") else null)?.asString ?: "",
               message = ((if (has("message")) get("message") else null) ?: (if (has("payload")) get(
                  "payload"
               ) else null)).let {
                  (it?.toString() ?: "").typeCheckPing()
               }
            )
         }

         when (socketMessage?.type) {
            SocketMessage.MessageType.CONFIRMATION -> {
               pingJob?.cancel()
               // Every 3000 ms the loop compares the latest ping with the one seen at the previous
               // tick. Equal content means no new ping arrived in between. A null messageFlow,
               // before the first ping or just after a reset, skips the check.
               pingJob = scope.launch {
                  var lastMessage: SocketMessage? = null
                  while (stateFlow.value == SocketState.OPEN && !events.isClosedForSend) {
                     messageFlow.value?.run {
                        // No new ping since the last check: the connection is considered dead, reconnect
                        if (lastMessage?.message == this.message) {
                           events.send(SocketEvent(error = SocketAbortedException()))
                           webSocket.close(1000, "Connection closed")
                           // The new socket reports to this same listener. Clearing messageFlow
                           // keeps the next tick from matching the old socket's last ping.
                           this@parseAndDispatch.webSocket = client.newWebSocket(createRequest(), this@parseAndDispatch)
                           messageFlow.value = null
                        } else {
                           lastMessage = this
                        }
                     }
                     delay(3000)
                  }
               }
            }

            SocketMessage.MessageType.WELCOME -> {
               // The commands go out in list order on the socket that delivered the welcome.
               commands.forEach {
                  Timber.i("Initial Socket Commands: $it")
                  webSocket.send(it)
               }
            }

            SocketMessage.MessageType.MESSAGE -> {
               if (!events.isClosedForSend)
                  events.send(SocketEvent(message = socketMessage))

            }

            SocketMessage.MessageType.PING -> {
               messageFlow.emit(
                  socketMessage
               )
            }

            else -> Timber.d(jsonString)
         }
      }
   }
}
