// Stand-in for the crash reporter's breadcrumb analytics event receiver, under the shrunk name.
package h3

class a_2(val kind: Int) {
    val handlers = mutableListOf<Any>()

    fun c(handler: Any) {
        handlers += handler
    }
}
