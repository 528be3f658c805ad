package com.calreren.sdk.network

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * Stand-in for the app's content server (on the real one, `<property>.calreren.com`), on this
 * machine at 127.0.0.1. It serves the startup and the scenes from a folder of content files in the
 * models' format: `startup.json` (JGOStartupModel) for /v2/startup, `scene/<id>.json`
 * (JGOSceneResponseModel) for /v2/scene/<id>, a scene it has not answered with 404, as the server
 * does, `fences.json` for /v2/fences and `localeMessages.json` (JGOLocaleMessagesModel) for
 * /v2/localeMessages when the folder has them. Whatever else the app posts
 * (/v2/submit, /v2/scannedBeacon, /v2/report, ...) is kept in [posted] and answered {"success": true}. Other
 * files of the folder (the scenes' images) are served as they are, also to a post (what another
 * server the content names, such as a document service, answers), which is kept in [posted] too.
 * Every request is kept in [requests]. A path put in [failing] is answered 500 {"success": false}
 * (the server failing) until it is taken out again. A request for server-sent events (Accept: text/event-stream, as
 * a scene's event source asks) on any path is answered with the stream of that path: the events
 * [send] gives it, as they come, until [dropConnection] ends the connection (the app opens it again).
 */
class ContentServer(private val content: File, port: Int = 0) {
    /** A request as the app sent it: its method, path and form parameters, and its [body] as sent. */
    data class Request(val method: String, val path: String, val params: Map<String, String>) {
        var body = ""
    }

    val requests: MutableList<Request> = CopyOnWriteArrayList()
    val posted: MutableList<Request> = CopyOnWriteArrayList()
    val failing: MutableSet<String> = CopyOnWriteArraySet()

    /**
     * The partner service the server passes submits on to (the real one relays the Oasis
     * connect_* actions so): given a submit's fields, its answer, or null for a submit it does not take.
     */
    @Volatile var submitRelay: ((Map<String, String>) -> String?)? = null

    /** The events still to stream on each path; [END] ends a connection. */
    private val streams = ConcurrentHashMap<String, LinkedBlockingQueue<String>>()
    @Volatile private var stopped = false

    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0).apply {
        createContext("/") { exchange -> exchange.use(::answer) }
        // an event stream stays open, so each exchange has a thread of its own
        executor = Executors.newCachedThreadPool { task -> Thread(task, "content-server").apply { isDaemon = true } }
        start()
    }

    /** Streams an event with [data] (named [event] when given) on [path] to the app, now or when it connects. */
    fun send(path: String, data: String, event: String? = null) {
        stream(path).put((if (event != null) "event: $event\n" else "") + data.lines().joinToString("") { "data: $it\n" } + "\n")
    }

    /** Ends the connection of the event stream on [path] (as a lost connection would), after the events sent before. */
    fun dropConnection(path: String) = stream(path).put(END)

    private fun stream(path: String) = streams.getOrPut(path) { LinkedBlockingQueue() }

    /** The server's address, as the app's server setting takes it. */
    val address: String get() = "127.0.0.1:${server.address.port}"

    val url: String get() = "http://$address"

    fun stop() {
        stopped = true
        server.stop(0)
    }

    private fun answer(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        val body = exchange.requestBody.readBytes().decodeToString()
        val request = Request(exchange.requestMethod, path, formParams(body)).also { it.body = body }
        requests += request
        if (exchange.requestHeaders["Accept"].orEmpty().any { "text/event-stream" in it }) return streamEvents(exchange, stream(path))
        // a media file of the content folder (an image the scenes name), as the server serves them
        val media = File(content, path.removePrefix("/")).takeIf {
            it.isFile && it.canonicalPath.startsWith(content.canonicalPath + File.separator)
        }
        if (media != null) {
            if (exchange.requestMethod == "POST") posted += request
            val type = mapOf("png" to "image/png", "json" to "application/json")[media.extension] ?: "application/octet-stream"
            exchange.responseHeaders.add("Content-Type", type)
            exchange.sendResponseHeaders(200, media.length())
            exchange.responseBody.write(media.readBytes())
            return
        }
        val file = when {
            path == "/v2/startup" -> File(content, "startup.json")
            path.startsWith("/v2/scene/") -> File(File(content, "scene"), path.removePrefix("/v2/scene/") + ".json")
            path == "/v2/fences" && File(content, "fences.json").isFile -> File(content, "fences.json")
            path == "/v2/localeMessages" && File(content, "localeMessages.json").isFile -> File(content, "localeMessages.json")
            else -> null
        }
        val relayed = request.params["fields"]?.takeIf { path == "/v2/submit" }?.let { submitRelay?.invoke(submitFields(it)) }
        val (status, text) = when {
            path in failing -> 500 to """{"success": false}"""
            relayed != null -> 200.also { posted += request } to relayed
            file == null -> 200.also { posted += request } to """{"success": true}"""
            file.isFile -> 200 to file.readText()
            else -> 404 to """{"success": false}"""
        }
        val bytes = text.encodeToByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    /** Writes the events of [events] to the app as they come, until [END] or the server stops. */
    private fun streamEvents(exchange: HttpExchange, events: LinkedBlockingQueue<String>) {
        exchange.responseHeaders.add("Content-Type", "text/event-stream")
        exchange.sendResponseHeaders(200, 0)
        while (!stopped) {
            val event = events.poll(100, TimeUnit.MILLISECONDS) ?: continue
            if (event === END) return
            exchange.responseBody.write(event.encodeToByteArray())
            exchange.responseBody.flush()
        }
    }

    private fun formParams(body: String): Map<String, String> = body.split('&').filter { it.contains('=') }.associate {
        URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8")
    }

    companion object {
        /** A submit's fields, as the app posts them: one JSON object of texts. */
        fun submitFields(json: String): Map<String, String> = kotlinx.serialization.json.Json.parseToJsonElement(json)
            .let { it as kotlinx.serialization.json.JsonObject }
            .mapValues { (_, value) -> (value as? kotlinx.serialization.json.JsonPrimitive)?.content.orEmpty() }

        private const val END = "end of the connection"

        /** Serves the content folder args[0] (default stubs/content) on the port args[1] (default 0: a free one) and prints its URL. */
        @JvmStatic
        fun main(args: Array<String>) {
            val server = ContentServer(File(args.getOrElse(0) { "stubs/content" }), args.getOrNull(1)?.toInt() ?: 0)
            println(server.url)
        }
    }
}
