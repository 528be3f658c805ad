package com.calreren.sdk.util

import java.util.concurrent.CopyOnWriteArrayList

/** A hot stream of events; an event emitted while nobody listens is dropped. */
class EventChannel<T> {
    private val listeners = CopyOnWriteArrayList<(T) -> Unit>()

    fun emit(event: T) {
        listeners.forEach { it(event) }
    }

    /** Calls [listener] with each event emitted from now on, on the emitting thread, until cancelled. */
    fun subscribe(listener: (T) -> Unit): Cancellable {
        listeners += listener
        return Cancellable { listeners -= listener }
    }
}

/** Calls [listener] with each event emitted from now on, for as long as the channel lives (nothing cancels it). */
fun <T> EventChannel<T>.fireAndForget(listener: (T) -> Unit) {
    subscribe(listener)
}
