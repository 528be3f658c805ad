package com.calreren.sdk.network

import kotlinx.coroutines.flow.Flow

/** Opens a server-sent event stream (JGOOkHttpEventSourceFactory). */
interface EventSourceFactory {
    fun createEventSource(url: String, headers: Map<String, String>): Flow<ServerSentEvent>
}

/** One server-sent event: its data, its event name and its id. */
data class ServerSentEvent(val data: String, val event: String, val id: String?)

/** The event's name, as the event source monitor reads it ("stop" ends the stream). */
val ServerSentEvent.type: String get() = event
