// Stand-in for the analytics AnalyticsConnector, under the shrunk name: one listener per supported origin.
package tk

class a_2(private val origins: Set<String>) {
    val listeners = mutableMapOf<String, Any>()

    fun a(origin: String, listener: Any): Any? {
        if (origin !in origins || origin in listeners) return null
        listeners[origin] = listener
        return origin
    }
}
