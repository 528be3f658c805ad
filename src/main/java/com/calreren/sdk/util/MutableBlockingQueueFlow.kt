package com.calreren.sdk.util

import events.Emission
import events.EventStream
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel

internal class MutableBlockingQueueFlow<DataT>: EventStream<DataT> {
    // Rendezvous channel: every emission waits for a collector to pick it up.
    private val sharedFlow = Channel<Emission<DataT>>(
        capacity = 0,
        onBufferOverflow = BufferOverflow.SUSPEND,
    )

    override suspend fun collect(collector: suspend (DataT) -> Unit) {
        for (emission in sharedFlow) {
            try {
                collector(emission.value)
            } finally {
                // Runs even when the collector throws, so the waiting emit always resumes instead
                // of hanging.
                emission.onConsumed()
            }
        }
    }

    // Suspends until a collector has finished handling the value.
    suspend fun emit(value: DataT) {
        val deferred = CompletableDeferred<Unit>()
        sharedFlow.send(
            Emission(
                value = value,
                onConsumed = {  deferred.complete(Unit) },
            )
        )
        // Send returns once a collector takes the value; this waits until its handling has
        // finished.
        deferred.await()
    }
}
