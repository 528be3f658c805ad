package com.calreren.sdk.util

/** Calls [callback] with each event of [events] from now on. */
fun <T> observeCallback(events: EventChannel<T>, callback: (T) -> Unit) = events.subscribe(callback)
