package com.calreren.sdk.util

import kotlinx.coroutines.flow.MutableSharedFlow

/** A hot stream of events; an event emitted while nobody listens is dropped. */
class EventChannel<T> {
    private val events = MutableSharedFlow<T>(extraBufferCapacity = 64)

    fun emit(event: T) {
        events.tryEmit(event)
    }
}
