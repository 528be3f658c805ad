package com.calreren.sdk.integration.oasis

import com.calreren.sdk.network.ContentServer
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger

/**
 * Stand-in for the Oasis partner API (the slot system's mobile connect, not on this machine), at
 * 127.0.0.1. It takes the app's submits (a form post whose "fields" is a JSON object, on any path)
 * and answers their "action" as the protocol says: connect_pairdevice opens a session for the
 * beacon "pairingcode" and gives its "sessionId"; connect_getcurrentsessioninfo gives error code
 * 202 for a session that has ended (or that it does not know) and no error code for a running one;
 * connect_endsession ends a running session (success false for one it does not know). [endSession]
 * ends a session from the slot's side. What it is sent is kept in [posted] (the fields, by path);
 * [answer] also serves the content server's relay ([ContentServer.submitRelay]).
 */
class OasisServer(port: Int = 0) {
    /** A submit as the app sent it: its path and fields. */
    data class Submit(val path: String, val fields: Map<String, String>)

    val posted: MutableList<Submit> = CopyOnWriteArrayList()

    /** The sessions opened, by id: the beacon paired and whether the session still runs. */
    private val sessions = ConcurrentHashMap<String, Pair<String, Boolean>>()
    private val count = AtomicInteger()

    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0).apply {
        createContext("/") { exchange -> exchange.use(::serve) }
        start()
    }

    val url: String get() = "http://127.0.0.1:${server.address.port}"

    /** The id of the running session of the beacon [pairingCode], if any. */
    fun session(pairingCode: String): String? = sessions.entries.firstOrNull { it.value == pairingCode to true }?.key

    /** Ends the session [sessionId] from the slot's side (the player cashed out there). */
    fun endSession(sessionId: String) {
        sessions.computeIfPresent(sessionId) { _, (beacon, _) -> beacon to false }
    }

    fun stop() = server.stop(0)

    /** The answer to the submit [fields] sent to [path]; null for an action that is not Oasis's. */
    fun answer(fields: Map<String, String>, path: String = "/v2/submit"): String? {
        val sessionId = fields["sessionID"].orEmpty()
        val text = when (fields["action"]) {
            "connect_pairdevice" -> {
                val id = "session-${count.incrementAndGet()}"
                sessions[id] = fields["pairingcode"].orEmpty() to true
                """{"success": true, "data": {"values": {"sessionId": {"value": "$id"}}}}"""
            }
            "connect_getcurrentsessioninfo" ->
                if (sessions[sessionId]?.second == true) """{"success": true, "data": {"values": {}}}"""
                else """{"success": true, "data": {"values": {"errorCode": {"value": 202}}}}"""
            "connect_endsession" ->
                if (sessions[sessionId]?.second == true) """{"success": true}""".also { endSession(sessionId) }
                else """{"success": false, "data": {"log": ["no running session $sessionId"]}}"""
            else -> return null
        }
        posted += Submit(path, fields)
        return text
    }

    private fun serve(exchange: HttpExchange) {
        val body = exchange.requestBody.readBytes().decodeToString()
        val fields = body.split('&').firstOrNull { it.substringBefore('=') == "fields" }
            ?.let { ContentServer.submitFields(URLDecoder.decode(it.substringAfter('='), "UTF-8")) }.orEmpty()
        val text = answer(fields, exchange.requestURI.path) ?: """{"success": false}"""
        val bytes = text.encodeToByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }
}
