// Part of the stand-in for the school API server (stub backend, see StubBackend.kt).
package stub

/** MediaApi's endpoints (tables: events and athletics rows with "filterId", event_filters, athletics_filters, news, notifications, pages, forms_v2, form_submissions). */
fun StubBackend.mediaRoutes() {
    route("GET", "media/events") { r, _ ->
        val id = r.requestUrl?.queryParameter("filter_id")
        json(table("events").filter { id == null || it["filterId"].toString() == id })
    }
    route("GET", "media/(event|athletics)s?/filters") { _, m -> json(table(m.groupValues[1] + "_filters")) }
    route("GET", "media/athletics") { r, _ ->
        val ids = r.requestUrl?.queryParameterValues("filter_id").orEmpty()
        json(table("athletics").filter { ids.isEmpty() || it["filterId"].toString() in ids })
    }
    route("GET", "media/news") { r, _ ->
        val size = r.requestUrl?.queryParameter("per_page")?.toIntOrNull() ?: 20
        json(table("news").drop(((r.requestUrl?.queryParameter("page")?.toIntOrNull() ?: 1) - 1) * size).take(size))
    }
    route("GET", "media/notifications") { _, _ -> json(table("notifications")) }
    route("GET", "media/(pages|forms_v2)/(\\d+)") { _, m -> find(m.groupValues[1], m.groupValues[2])?.let { json(it) } ?: fail(404, "Not found") }
    route("POST", "media/forms_v2/(\\d+)/submissions") { _, m ->
        if (find("forms_v2", m.groupValues[1]) == null) fail(404, "Not found")
        else json(seed("form_submissions", mapOf("formId" to m.groupValues[1])).table("form_submissions").last(), 201)
    }
}
