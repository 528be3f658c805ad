package com.calreren.sdk.util

import com.calreren.sdk.infra.AppLifecycleListener
import com.calreren.sdk.infra.LifecycleEvents

/** Calls [callback] with each event of [events] from now on. */
fun <T> observeCallback(events: EventChannel<T>, callback: (T) -> Unit) = events.subscribe(callback)

/** Makes [observer] one of the listeners of the app's view lifecycle. */
fun LifecycleEvents.observeValue(observer: AppLifecycleListener) {
    listeners += observer
}

/** Calls [onClearAppData] each time the app's data is cleared (the state the root scene is shown in is reset). */
fun LifecycleEvents.subscribe(onClearAppData: () -> Unit) = observeValue(object : AppLifecycleListener() {
    override fun onClearAppData() = onClearAppData()
})

/** The report uploader's form of [LifecycleEvents.observeValue]. */
@JvmName("observeLifecycleEvents")
fun observeValue(events: LifecycleEvents, observer: AppLifecycleListener) = events.observeValue(observer)

/** Calls [callback] with each event of this channel from now on, until the subscription is cancelled. */
fun <T> EventChannel<T>.observeCallback(callback: (T) -> Unit): Subscription {
    val cancellable = subscribe(callback)
    return Subscription { cancellable.cancel() }
}
