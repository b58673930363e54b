// Stand-in for the crash reporter's Logger (w = the default logger; i = debug, A = warning), under the shrunk name.
package c

import android.util.Log

class c_2 {
    fun i(message: String) = Log.d("FirebaseCrashlytics", message)

    fun A(message: String) = Log.w("FirebaseCrashlytics", message)

    companion object {
        @JvmField
        val w = c_2()
    }
}
