// Part of the stand-in for the school API server (stub backend, see StubBackend.kt).
package stub

/** MainApi's endpoints, the schedule and the notification groups (tables: rooms_accounts, badges, rooms, schedules by user_id, notification_groups by orgId). */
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
    route("GET", "api/v1/schedule") { request, _ ->
        userOf(request)?.let { user -> ofUser("schedules", user)?.let { json(it) } ?: fail(404, "No schedule") } ?: fail(401, "Not signed in")
    }
    route("GET", "api/v1/clients/(\\d+)/notification_groups") { _, m -> json(table("notification_groups").filter { it["orgId"].toString() == m.groupValues[1] }) }
    route("GET", "api/v1/rooms/(\\d+)") { request, match ->
        if (userOf(request) == null) return@route fail(401, "Not signed in")
        find("rooms", match.groupValues[1])?.let { json(it) } ?: fail(404, "No such room")
    }
}

fun StubBackend.badgesOf(user: String) =
    table("badges").firstOrNull { it["user_id"].toString() == user }.let { row -> listOf("classwork", "stream", "messages").associateWith { row?.get(it) ?: 0 } }
