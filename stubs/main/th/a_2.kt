// Stand-in for the push-messaging token source (the cloud messaging token task), and, as a_3, for the
// transport runtime's SynchronizationGuard.CriticalSection (library types under their shrunk names).
// Like the real task, it hands the token to its listener on the main thread.
package th

import android.os.Handler
import android.os.Looper
import java.util.UUID

object a_2 {
    interface a_3 {
        fun c(): Any?
    }

    private var token: String? = null

    fun getToken(listener: aj.e_2) {
        val value = synchronized(this) { token ?: UUID.randomUUID().toString().also { token = it } }
        Handler(Looper.getMainLooper()).post { listener.d(value) }
    }
}
