// Part of the stand-in for the school API server (stub backend, see StubBackend.kt).
package stub

/** A room's classwork a page at a time: table "classwork" (ClassworkDto fields and "roomId"); "rooms" row "submissionsLocked". */
fun StubBackend.classworkRoutes() {
    route("GET", "api/v1/rooms/(\\d+)/classwork") { request, match ->
        val page = request.requestUrl?.queryParameter("page")?.toIntOrNull() ?: 1
        val size = request.requestUrl?.queryParameter("per_page")?.toIntOrNull() ?: 20
        val items = table("classwork").filter { it["roomId"].toString() == match.groupValues[1] }
        json(mapOf(
            "items" to items.drop((page - 1) * size).take(size),
            "submissionsLocked" to (find("rooms", match.groupValues[1])?.get("submissionsLocked") == true),
            "nextPage" to if (page * size < items.size) page + 1 else null,
        ))
    }
}
