// Stand-ins for the crash reporter's AnalyticsDeferredProxy (a_2: d = buffered breadcrumb handlers, c = breadcrumb
// source, b = event logger) and its analytics listener (b_2: a = origin event receiver, b = breadcrumb receiver).
package wk

class a_2 {
    val d = mutableListOf<Any>()
    var c: Any? = null
    var b: Any? = null
}

class b_2 {
    var a: Any? = null
    var b: Any? = null
}
