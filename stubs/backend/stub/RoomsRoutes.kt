// Part of the stand-in for the school API server (stub backend, see StubBackend.kt).
package stub

import okhttp3.mockwebserver.MockResponse

/** RoomsApi's endpoints: lists filtered by their query (20 a page), rows by id, the three posts and deleting a message. */
fun StubBackend.roomsRoutes() {
    val tables = "api/v1/(folders|files|contents|recipients|threads|members|attachments|posts|class_sections|messages)"
    route("GET", tables) { request, m ->
        val url = request.requestUrl!!
        val page = url.queryParameter("page")?.toInt() ?: 1
        val keys = url.queryParameterNames - "page"
        json(table(m.groupValues[1]).filter { row -> keys.all { row[it].toString() == url.queryParameter(it) } }.drop(page * 20 - 20).take(20))
    }
    route("GET", "$tables/([^/]+)") { _, m -> find(m.groupValues[1], m.groupValues[2])?.let { json(it) } ?: fail(404, "Not found") }
    route("DELETE", "api/v1/messages/([^/]+)") { _, m ->
        if (table("messages").removeIf { it["id"].toString() == m.groupValues[1] }) MockResponse().setResponseCode(204) else fail(404, "Not found")
    }
    route("POST", "api/v1/(folders|messages|reports)") { request, m ->
        val fields = fields(request)
        val text = (fields["name"] ?: fields["body"]).orEmpty().trim()
        val threadId = fields["threadId"]
        val row = HashMap<String, Any?>(fields).apply { put("id", newId()); put("status", 1) }
        if (threadId == "new" && text.isNotEmpty()) row["threadId"] = newId().toString().also { table("threads") += hashMapOf("id" to it, "title" to text) }
        when {
            text.isEmpty() -> fail(422, "Nothing was written")
            threadId == null && table("folders").any { it["name"] == text } -> fail(422, "That folder exists")
            threadId != null && find("threads", row["threadId"]) == null -> fail(404, "No such thread")
            else -> json(row.also {
                table(m.groupValues[1]) += it
                if (m.groupValues[1] == "messages") cableMessagePosted(it, userOf(request))
            })
        }
    }
}
