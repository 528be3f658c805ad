package com.calreren.sdk.util

import nc.EventStream

// Forwards every value of the stream to the observer.
internal class CoroutineSubscriptionManagerJob1(
    private val observable: EventStream<Any?>,
    private val observer: suspend Any?.() -> Unit
) {
    internal suspend fun run() {
        // The observer gets each value as its receiver.
        observable.collect { observer(it) }
    }
}
