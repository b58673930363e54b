package app.socket.model

/** What the socket hands its holders: a message, or an error (a failure or an aborted connection). */
data class SocketEvent(val error: Throwable? = null, val message: SocketMessage? = null)

data class SocketMessage(val type: MessageType, val identifier: String, val message: String) {
    enum class MessageType(val aliases: List<String>) {
        WELCOME(listOf("welcome", "connection_ack")),
        CONFIRMATION(listOf("confirm_subscription", "start_ack")),
        PING(listOf("ping", "ka")),
        MESSAGE(listOf("message", "data")),
        DISCONNECT(listOf("disconnect", "reject_subscription", "error")),
    }
}

enum class SocketState { CONNECTING, OPEN, CLOSING, CLOSED }
