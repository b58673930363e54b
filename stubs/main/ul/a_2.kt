// Stand-ins for firebase-components' Deferred (a_2, its DeferredHandler a_3) and Provider (b_2), under the shrunk names.
package ul

interface a_2 {
    interface a_3 {
        fun e(provider: b_2?)
    }
}

fun interface b_2 {
    fun get(): Any?
}
