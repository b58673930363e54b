/*
 * Shares one SocketListener among several holders through a reference count, so only the final
 * release closes the socket and its event channel.
 */
package app.socket

import timber.log.Timber

class SocketConnection(listener: SocketListener) {
    private var listener: SocketListener? = listener
    var refCount = 1
    /**
     * This is read once at construction, so holders can still reach the channel after release has
     * dropped the listener.
     */
    val events = this.listener!!.events

    fun send(message: String) {
        Timber.d(message)
        listener?.webSocket?.send(message)
    }

    /**
     * This returns true only when this call brings the count to zero and tears the socket down,
     * and false when other holders remain or teardown throws.
     */
    fun release(): Boolean {
        return try {
            refCount--
            if (refCount == 0) {
                listener?.run {
                    webSocket?.close(1000, null)
                    webSocket = null
                    events.close()
                }
                listener = null
                true
            } else {
                false
            }
        } catch (e: Exception) {
            false
        }
    }
}
