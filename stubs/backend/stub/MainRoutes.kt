// Part of the stand-in for the school API server (stub backend, see StubBackend.kt).
package stub

/** The main screen's endpoints of MainApi (tables: rooms_accounts, badges, rooms; the user comes from the bearer token). */
fun StubBackend.mainRoutes() {
    fun ofUser(name: String, user: String) = table(name).firstOrNull { it["user_id"].toString() == user }

    route("GET", "api/v1/rooms/status") { request, _ ->
        val user = userOf(request) ?: return@route fail(401, "Not signed in")
        val account = ofUser("rooms_accounts", user)
        json(mapOf("logged_in" to (account?.get("logged_in") == true), "available" to (account?.get("available") == true)))
    }
    route("GET", "api/v1/badges") { request, _ ->
        val user = userOf(request) ?: return@route fail(401, "Not signed in")
        json(badgesOf(user))
    }
    route("GET", "api/v1/rooms/(\\d+)") { request, match ->
        if (userOf(request) == null) return@route fail(401, "Not signed in")
        find("rooms", match.groupValues[1])?.let { json(it) } ?: fail(404, "No such room")
    }
}

fun StubBackend.badgesOf(user: String) =
    table("badges").firstOrNull { it["user_id"].toString() == user }.let { row -> listOf("classwork", "stream", "messages").associateWith { row?.get(it) ?: 0 } }
