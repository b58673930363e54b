// Part of the stand-in for the school API server (stub backend, see StubBackend.kt).
package stub

import java.util.UUID
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest

/**
 * The session endpoints of AuthApi. Tables: users (username, password, email, client_id), tokens
 * (access_token, refresh_token, user_id), clients (type, subscriptions), terms (content), devices;
 * and the course details of app.course.mapper.DetailSource (table details).
 */
fun StubBackend.authRoutes() {
    route("POST", "oauth/token") { request, _ ->
        val f = fields(request)
        when (f["grant_type"]) {
            "password" -> table("users").firstOrNull { it["username"] == f["username"] && it["password"] == f["password"] }
                ?.let { issueTokens(it) } ?: fail(401, "Invalid username or password")
            "refresh_token" -> table("tokens").firstOrNull { it["refresh_token"] == f["refresh_token"] }?.let { old ->
                table("tokens").remove(old)
                issueTokens(find("users", old["user_id"])!!)
            } ?: fail(401, "The refresh token is invalid")
            else -> fail(400, "Unsupported grant type")
        }
    }
    route("GET", "api/v1/clients/(\\d+)/subscriptions") { _, m ->
        find("clients", m.groupValues[1])?.let { json(it) } ?: fail(404, "Client not found")
    }
    route("GET", "api/v1/details/([^/]+)") { _, m -> find("details", m.groupValues[1])?.let { json(it) } ?: fail(404, "Detail not found") }
    route("GET", "api/v1/terms_of_use") { _, _ ->
        table("terms").lastOrNull()?.let { json(mapOf("content" to it["content"])) } ?: fail(404, "No terms of use")
    }
    route("POST", "users/password") { request, _ ->
        val email = Regex("name=\"email\"\\r\\n(?:.*\\r\\n)*?\\r\\n(.*)\\r\\n").find(request.body.clone().readUtf8())?.groupValues?.get(1)
        if (table("users").any { it["email"] == email }) json(mapOf("message" to "Reset instructions sent to $email"))
        else fail(422, "Email not found")
    }
    route("POST", "api/v1/users/([^/]+)/record_device") { request, m ->
        val user = m.groupValues[1]
        if (userOf(request) != user) return@route fail(401, "Not authorized")
        val body = fields(request)
        val row = mapOf("user_id" to user, "device_id" to body["device_id"], "device_token" to body["device_token"], "platform" to body["platform"])
        seed("devices", row)
        json(table("devices").last(), 201)
    }
    route("DELETE", "api/v1/users/([^/]+)/device_tokens/([^/]+)") { request, m ->
        val (user, token) = m.destructured
        if (userOf(request) != user) return@route fail(401, "Not authorized")
        val row = table("devices").firstOrNull { it["user_id"] == user && it["device_token"] == token }
            ?: return@route fail(404, "Device token not found")
        table("devices").remove(row)
        MockResponse().setResponseCode(204)
    }
}

/** The user id the request's bearer token belongs to. */
fun StubBackend.userOf(request: RecordedRequest): String? =
    token(request)?.let { t -> table("tokens").firstOrNull { it["access_token"] == t }?.get("user_id")?.toString() }

private fun StubBackend.issueTokens(user: Map<String, Any?>): MockResponse {
    val row = mapOf("access_token" to UUID.randomUUID().toString(), "refresh_token" to UUID.randomUUID().toString(), "user_id" to user["id"].toString())
    seed("tokens", row)
    return json(row + mapOf("token_type" to "Bearer", "expires_in" to 7200, "client_id" to user["client_id"]))
}
