package com.calreren.sdk.util

import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.callbackFlow

/***
 * A [callbackFlow] whose [listener] registers itself without suspending and returns the
 * function that is called once the flow is closed.
 */
internal suspend inline fun <T> BlockingCallbackFlow(
    crossinline listener: (CallbackEmitter<T>) -> (() -> Unit)
) = callbackFlow<T> {
    val close = listener(CallbackEmitter(this))
    // The function returned by listener runs once, when the collector cancels or the channel
    // closes.
    awaitClose { close() }
}
