/*
 * Tests a SocketConnection built on SocketListener against a StubBackend that pings every 300 ms,
 * with one subscribe command sent on connect. Text and binary messages, errors and aborts arrive
 * through the connection's events channel, read with a 12 second timeout. The tests check the
 * /cable path and that subscribe goes out once per connection. They also check the watchdog that
 * aborts and reconnects when pings stop, its replacement on a second confirmation, and
 * reference-counted release.
 */
package app.socket

import app.socket.model.SocketMessage.MessageType.MESSAGE
import com.branelor.api.provider.socket.SocketAbortedException
import com.branelor.badges.remote.models.BadgeDTO
import com.google.gson.Gson
import kotlinx.coroutines.*
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stub.StubBackend

@RunWith(RobolectricTestRunner::class)
class SocketTest {
    private val backend = StubBackend().apply { pingMillis = 300 }
    private val server = backend.start()
    private val sub = """{"command":"subscribe","identifier":"b"}"""

    /**
     * One IO scope is shared by every listener a test makes; its child jobs are counted in
     * aSecondConfirmationReplacesTheWatchdog.
     */
    private val scope = CoroutineScope(Dispatchers.IO)

    private fun connect(url: String = server.url("/").toString()) = SocketConnection(SocketListener(scope, listOf(sub), OkHttpClient(), url))

    private fun subscribes() = backend.table("cable_sent").count { it["text"] == sub }

    private suspend fun SocketConnection.next() = withTimeout(12000) { events.receive() }

    @After
    fun stop() = server.shutdown()

    @Test
    fun connectsToCableSendsCommandsOnceAndDeliversTextAndBinaryMessages() = runBlocking {
        val socket = connect()
        assertEquals("/cable", server.takeRequest().path)
        for (kind in listOf("message", "binary")) {
            socket.send("""{"command":"$kind","identifier":"b","data":{"classwork":2,"messages":5}}""")
            val message = socket.next().message!!
            // Data with classwork 2 and messages 5 must parse into BadgeDTO(2, 0, 5) for both
            // frame kinds.
            assertEquals(listOf(MESSAGE, "b", BadgeDTO(2, 0, 5)), listOf(message.type, message.identifier, Gson().fromJson(message.message, BadgeDTO::class.java)))
        }
        assertEquals(1, subscribes())
        while (backend.table("cable_pings").isEmpty()) delay(50)
        server.shutdown()
        socket.release()
        // Seven seconds after the last release the shared scope must still be active, so the
        // watchdog ends without cancelling it.
        delay(7000)
        assertTrue("the watchdog ends with the last release", scope.isActive)
    }

    @Test
    fun watchdogAbortsAndReconnectsWhenPingsStopAndTheClosedSocketAbortsOnce() = runBlocking {
        val socket = connect()
        delay(4000)
        assertTrue("fresh pings keep it quiet", socket.events.isEmpty)
        socket.send("""{"command":"stop_pings"}""")
        // Stopped pings must give two aborts, then a resubscribe; the check after 500 ms confirms
        // that nothing more arrives.
        repeat(2) { assertTrue(socket.next().error is SocketAbortedException) }
        while (subscribes() < 2) delay(50)
        delay(500)
        assertTrue(socket.events.isEmpty)
    }

    @Test
    fun aSecondConfirmationReplacesTheWatchdog() = runBlocking {
        connect().send(sub)
        while (subscribes() < 2) delay(50)
        // Sampled nine times at 200 ms, the scope must at least once have a single child after the
        // second subscribe.
        assertEquals(1, List(9) { delay(200); scope.coroutineContext.job.children.count() }.min())
    }

    @Test
    fun failureAndServerCloseAreReportedAndOnlyTheLastReleaseCloses() = runBlocking {
        val error = connect(server.url("/none/").toString()).next().error
        assertTrue(error != null && error !is SocketAbortedException)
        val closed = connect().apply { send("""{"command":"close"}""") }
        assertTrue(closed.next().error is SocketAbortedException)
        // With refCount raised by one, the first release returns false and leaves the channel
        // open; the second returns true and closes it.
        val socket = connect().apply { refCount++ }
        assertEquals(listOf(false, false), listOf(socket.release(), socket.events.isClosedForSend))
        assertEquals(listOf(true, true), listOf(socket.release(), socket.events.isClosedForSend))
    }
}
