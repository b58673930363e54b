// Part of the stand-in for the school API server (stub backend, see StubBackend.kt).
package stub

/** Submissions of assignments and questions to the teacher (tables: submissions, questions). */
fun StubBackend.submitRoutes() {
    route("GET", "assignments/([^/]+)/submission") { _, m ->
        json(find("submissions", m.groupValues[1]) ?: mapOf("description" to "", "attachments" to emptyList<Any>()))
    }
    route("POST", "assignments/([^/]+)/submission") { request, m ->
        @Suppress("UNCHECKED_CAST")
        val row = gson.fromJson(bodyJson(request), HashMap::class.java) as HashMap<String, Any?>
        row["id"] = m.groupValues[1]
        row.putIfAbsent("submissionId", "${newId()}")
        table("submissions").removeIf { it["id"] == row["id"] }
        json(row.also { table("submissions") += it })
    }
    route("POST", "assignments/([^/]+)/questions") { request, m ->
        val text = fields(request)["text"]
        if (text.isNullOrBlank()) fail(422, "The message is empty") else json(seed("questions", mapOf("assignmentId" to m.groupValues[1], "text" to text)).table("questions").last())
    }
}
