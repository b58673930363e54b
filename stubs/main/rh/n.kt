// Stand-in for the transport runtime's Uploader (field i = its client health metrics store), under the shrunk name.
package rh

class n(val i: Metrics) {
    class Metrics {
        val dropped = mutableMapOf<String, Long>()

        fun h() = dropped.clear()
    }
}
