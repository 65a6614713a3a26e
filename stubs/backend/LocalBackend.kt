/*
 * Replaces the SDK's backend server (which cannot be had here): a local HTTP server on 127.0.0.1,
 * on a free port, that keeps every request it receives and answers from what it keeps (ids it
 * generates, times it records). Tests and the example start it and point the SDK at it:
 *
 *     val backend = LocalBackend().start()
 *     Endpoints.setBaseUrl(backend.baseUrl)
 *
 * Adding an endpoint: add one `route(method, path) { request -> Answer(code, body) }` line in the
 * routing table below (a path part starting with ':' matches any value, see `request.pathParams`),
 * keeping whatever the endpoint stores in a field of this class. Unknown paths get 404.
 */
package backend

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.Closeable
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONObject

class LocalBackend : Closeable {

    class ReceivedRequest(
        val method: String,
        val path: String,
        val query: String?,
        val headers: Map<String, String>,
        val body: ByteArray,
        val receivedAt: Long,
        val pathParams: Map<String, String> = emptyMap(),
    ) {
        val text: String get() = String(body, Charsets.UTF_8)
        fun header(name: String): String? = headers[name.lowercase()]
        fun json(): JSONObject = JSONObject(text)

        /** The parts of a multipart/form-data body, by form name: (file name or null, content). */
        fun multipartParts(): Map<String, Pair<String?, ByteArray>> {
            val boundary = header("content-type")?.substringAfter("boundary=", "")?.takeIf { it.isNotEmpty() }
                ?: return emptyMap()
            val raw = String(body, Charsets.ISO_8859_1)
            return raw.split("--$boundary").drop(1).dropLast(1).associate { part ->
                val (head, content) = part.removePrefix("\r\n").split("\r\n\r\n", limit = 2)
                val name = Regex("name=\"([^\"]*)\"").find(head)!!.groupValues[1]
                val fileName = Regex("filename=\"([^\"]*)\"").find(head)?.groupValues?.get(1)
                name to (fileName to content.removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1))
            }
        }
    }

    class Answer(val code: Int, val body: String = "{}")

    private class Route(val method: String, val path: String, val handle: (ReceivedRequest) -> Answer) {
        /** The path's ':' parts by name, or null when the path does not match. */
        fun match(segments: List<String>): Map<String, String>? {
            val pattern = path.split("/")
            if (pattern.size != segments.size) return null
            if (!pattern.indices.all { pattern[it].startsWith(":") || pattern[it] == segments[it] }) return null
            return pattern.indices.filter { pattern[it].startsWith(":") }.associate { pattern[it].drop(1) to segments[it] }
        }
    }

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    private val routes = CopyOnWriteArrayList<Route>()

    /** Every request received, in order. */
    val requests = CopyOnWriteArrayList<ReceivedRequest>()

    /** The features response (JSON) the server hands out; a test or the example sets it. */
    @Volatile
    var features: String = "{}"

    /** The time each app version was first asked about. */
    val firstSeenByAppVersion = ConcurrentHashMap<String, Long>()

    /** The push tokens received, by app token. */
    val pushTokens = ConcurrentHashMap<String, String>()

    /** The crashes received, by the id the server gave each. */
    val crashes = ConcurrentHashMap<String, JSONObject>()

    /** The session replay files received, by "<session id>/logs" or "<session id>/screenshots": (file name, content). */
    val sessionReplayFiles = ConcurrentHashMap<String, Pair<String?, ByteArray>>()

    /** The V3 sessions received, by session id: each with its features' data under their keys. */
    val v3Sessions = ConcurrentHashMap<String, JSONObject>()

    // The routing table.
    init {
        route("GET", "/features") { Answer(200, features) }
        route("GET", "/first_seen") { request ->
            val firstSeen = firstSeenByAppVersion.getOrPut(request.header("app-version") ?: "") { request.receivedAt }
            Answer(200, JSONObject().put("first_seen", firstSeen).toString())
        }
        route("POST", "/push_token") { request ->
            pushTokens[request.header("app-token") ?: ""] = request.json().getString("push_token")
            Answer(200)
        }
        route("POST", "/crashes") { request ->
            val id = java.util.UUID.randomUUID().toString()
            crashes[id] = request.json()
            Answer(200, JSONObject().put("id", id).toString())
        }
        // The V3 sessions sync; the SDK's files name no path or keys, so "/sessions/v3" and {"sessions": [...]} are this project's.
        route("POST", "/sessions/v3") { request ->
            request.json().getJSONArray("sessions").let { all -> (0 until all.length()).map(all::getJSONObject) }
                .forEach { v3Sessions[it.getString("id")] = it }
            Answer(200, JSONObject().put("received_at", request.receivedAt).toString())
        }
        route("POST", "/sessions/:session_id/logs") { receiveReplayFile(it, "logs") }
        route("POST", "/sessions/:session_id/screenshots") { receiveReplayFile(it, "screenshots") }
    }

    val baseUrl: String get() = "http://127.0.0.1:${server.address.port}"

    private fun route(method: String, path: String, handle: (ReceivedRequest) -> Answer) {
        routes += Route(method, path, handle)
    }

    private fun receiveReplayFile(request: ReceivedRequest, kind: String): Answer {
        sessionReplayFiles["${request.pathParams.getValue("session_id")}/$kind"] = request.multipartParts().getValue("file")
        return Answer(200, JSONObject().put("received_at", request.receivedAt).toString())
    }

    fun start(): LocalBackend = apply {
        server.createContext("/") { exchange -> exchange.use { answer(it) } }
        server.start()
    }

    override fun close() = server.stop(0)

    private fun answer(exchange: HttpExchange) {
        val segments = exchange.requestURI.path.split("/")
        val matched = routes.asSequence()
            .filter { it.method == exchange.requestMethod }
            .mapNotNull { route -> route.match(segments)?.let { route to it } }
            .firstOrNull()
        val request = ReceivedRequest(
            method = exchange.requestMethod,
            path = exchange.requestURI.path,
            query = exchange.requestURI.query,
            headers = exchange.requestHeaders.entries.associate { it.key.lowercase() to it.value.joinToString(",") },
            body = exchange.requestBody.readBytes(),
            receivedAt = System.currentTimeMillis(),
            pathParams = matched?.second ?: emptyMap(),
        )
        requests += request
        val answer = matched?.let { runCatching { it.first.handle(request) }.getOrElse { e -> Answer(400, JSONObject().put("error", e.toString()).toString()) } }
            ?: Answer(404)
        val bytes = answer.body.toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(answer.code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }
}
