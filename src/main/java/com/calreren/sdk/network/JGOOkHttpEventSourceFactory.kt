/*
 * Turns a server-sent-event HTTP stream into a cold Flow by wrapping the LaunchDarkly EventSource
 * client in a channelFlow. Each collection builds and starts a new EventSource with the given URL
 * and headers, then forwards each received message into the flow's channel as a ServerSentEvent.
 * Library logging and callbacks go to the app logger. The channel closes when onClosed sees the
 * SHUTDOWN state, and cancelling the collector closes the EventSource.
 */
package com.calreren.sdk.network

import com.calreren.sdk.infra.AppLogger as JGOLogger
import com.launchdarkly.eventsource.ConnectionErrorHandler
import com.launchdarkly.eventsource.EventHandler
import com.launchdarkly.eventsource.EventSource
import com.launchdarkly.eventsource.Logger
import com.launchdarkly.eventsource.MessageEvent
import com.launchdarkly.eventsource.ReadyState
import com.launchdarkly.eventsource.UnsuccessfulResponseException
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import okhttp3.Headers
import okhttp3.HttpUrl.Companion.toHttpUrl

class JGOOkHttpEventSourceFactory(
    private val logger: JGOLogger
) : EventSourceFactory {
    override fun createEventSource(
        url: String,
        headers: Map<String, String>
    ): Flow<ServerSentEvent> = channelFlow {
        // Declared lateinit because the handler is created before the EventSource exists; onClosed
        // reads es.state, so it relies on the assignment below having happened.
        lateinit var es: EventSource
        val builder = EventSource.Builder(object : EventHandler {
            override fun onComment(comment: String) {
                logger.debug("JGOEventSource") { "Comment: $comment" }
            }

            override fun onOpen() {
                logger.debug("JGOEventSource") { "Connection opened" }
            }

            override fun onClosed() {
                logger.debug("JGOEventSource") { "Connection closed, state == ${es.state}"  }
                // Only the SHUTDOWN state ends the flow; any other close leaves the channel open
                // for later events.
                if (es.state == ReadyState.SHUTDOWN) {
                    channel.close()
                }
            }

            override fun onMessage(event: String, messageEvent: MessageEvent) {
                val e = ServerSentEvent(
                    messageEvent.getData(),
                    event,
                    messageEvent.getLastEventId()
                )
                // Blocks the library's thread until the channel accepts the event, so a slow
                // collector holds back delivery instead of losing events; the send result is
                // ignored.
                trySendBlocking(e)
            }

            override fun onError(t: Throwable) {
                logger.error("JGOEventSource", t) { "Error" }
            }
        }, url.toHttpUrl())
        builder.headers(Headers.Builder().apply {
            headers.forEach { (name, value) -> add(name, value) }
        }.build())
        // A 204 response means the server has nothing to stream, so stop reconnecting
        builder.connectionErrorHandler { t ->
            if (t is UnsuccessfulResponseException && t.code == 204) {
                logger.debug("JGOEventSource") { "HTTP 204 No Content, shutting down" }
                ConnectionErrorHandler.Action.SHUTDOWN
            } else {
                ConnectionErrorHandler.Action.PROCEED
            }
        }
        // The library's bridge runs on from a debug message into info, warn and error with null.
        builder.logger(object : Logger {
            override fun debug(format: String, param: Any?) {
                // A null param becomes an empty string, so "retry in {} ms" with 500 gives "retry
                // in 500 ms".
                logger.trace("JGOEventSource", null) { format.replace("{}", param?.toString() ?: "") }
            }

            override fun info(message: String?) {
                message?.let { logger.info("JGOEventSource") { it } }
            }

            override fun warn(message: String?) {
                message?.let { logger.warn("JGOEventSource") { it } }
            }

            override fun error(message: String?) {
                message?.let { logger.error("JGOEventSource") { it } }
            }

            override fun debug(format: String, param1: Any?, param2: Any?) {
                logger.trace("JGOEventSource", null) {
                    // param1 fills the first "{}" and param2 fills every later one, so "{} to {}"
                    // with a and b gives "a to b".
                    format
                        .replaceFirst("{}", param1?.toString() ?: "")
                        .replace("{}", param2?.toString() ?: "")
                }
            }
        })
        es = builder.build()
        es.start()

        // Suspends until the channel closes or the collector cancels, then closes the EventSource
        // on either path.
        awaitClose {
            logger.debug("JGOEventSource") { "Flow closed, shutting down" }
            es.close()
        }
    }

    companion object
}
