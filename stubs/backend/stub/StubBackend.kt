package stub

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import network.ApiClient
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest

/**
 * Stand-in for the school's API server (not available here): a MockWebServer Dispatcher that serves,
 * from data held in memory and seeded by the start or a test, the REST endpoints the app calls.
 */
class StubBackend : Dispatcher() {
    private val routes = CopyOnWriteArrayList<Triple<String, Regex, (RecordedRequest, MatchResult) -> MockResponse>>()
    private val tables = ConcurrentHashMap<String, MutableList<MutableMap<String, Any?>>>()
    val gson = Gson()
    private var nextId = 1000L
    var pingMillis = 1000L

    init {
        INSTALLERS.forEach { it() }
    }

    /** Serves [method] on paths (no query, no leading "/") that match [pathRegex] fully. */
    fun route(method: String, pathRegex: String, handle: (request: RecordedRequest, match: MatchResult) -> MockResponse) {
        routes += Triple(method, Regex(pathRegex), handle)
    }

    fun table(name: String) = tables.getOrPut(name) { CopyOnWriteArrayList() }

    /** Adds rows to a table; a row without "id" gets a fresh one. */
    fun seed(name: String, vararg rows: Map<String, Any?>) = apply { rows.forEach { table(name) += HashMap(it).apply { putIfAbsent("id", newId()) } } }

    @Synchronized
    fun newId() = nextId++

    fun find(name: String, id: Any?) = table(name).firstOrNull { it["id"].toString() == id.toString() }

    fun json(body: Any?, code: Int = 200): MockResponse =
        MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json").setBody(gson.toJson(body))

    /** A refusal: the code and {"error", "message"}. */
    fun fail(code: Int, message: String) = json(mapOf("error" to message, "message" to message), code)

    fun bodyJson(request: RecordedRequest): JsonElement? = runCatching { JsonParser.parseString(request.body.clone().readUtf8()) }.getOrNull()

    /** Form-urlencoded or JSON body fields as strings. */
    fun fields(request: RecordedRequest): Map<String, String?> = bodyJson(request)?.takeIf { it.isJsonObject }?.asJsonObject?.entrySet()
        ?.associate { (k, v) -> k to if (v.isJsonNull) null else if (v.isJsonPrimitive) v.asString else v.toString() }
        ?: request.body.clone().readUtf8().split('&').filter { '=' in it }.associate { f ->
            f.split('=', limit = 2).map { java.net.URLDecoder.decode(it, "UTF-8") }.let { it[0] to it[1] }
        }

    fun token(request: RecordedRequest) = request.getHeader("Authorization")?.removePrefix("Bearer ")

    override fun dispatch(request: RecordedRequest): MockResponse {
        val path = request.requestUrl?.encodedPath?.removePrefix("/") ?: ""
        for ((method, regex, handle) in routes) if (method == request.method) regex.matchEntire(path)?.let { return handle(request, it) }
        return fail(404, "No route for ${request.method} /$path")
    }

    fun start(): MockWebServer {
        val server = MockWebServer().also { it.dispatcher = this; it.start() }
        ApiClient.baseUrl = server.url("/").toString()
        return server
    }

    companion object {
        private val INSTALLERS: List<StubBackend.() -> Unit> = listOf(
            StubBackend::authRoutes,
            StubBackend::staffRoutes,
            StubBackend::cableRoutes,
            StubBackend::mediaRoutes,
            StubBackend::roomsRoutes,
            StubBackend::classworkRoutes,
            StubBackend::diningRoutes,
            StubBackend::submitRoutes,
            StubBackend::mainRoutes,
        )
    }
}
