package stub

import android.os.Looper
import java.time.Duration
import org.robolectric.Shadows.shadowOf

/** Runs the main looper, its clock moved on by [step] ms each time, until [done] holds; else fails. */
fun idleUntil(step: Long = 0, done: () -> Boolean = { true }) {
    repeat(500) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step)); if (done()) return; Thread.sleep(10) }
    throw AssertionError("timed out")
}
