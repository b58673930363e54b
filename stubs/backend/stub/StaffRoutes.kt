// Part of the stand-in for the school API server (stub backend, see StubBackend.kt).
package stub

/** The staff directory (searched by name) and the districts with their schools. */
fun StubBackend.staffRoutes() {
    route("GET", "api/v1/staff") { request, _ ->
        val query = request.requestUrl?.queryParameter("search")?.lowercase()
        json(table("staff").filter { query == null || it["name"].toString().lowercase().contains(query) })
    }
    route("GET", "api/v1/districts") { _, _ -> json(table("districts")) }
}
