package com.calreren.sdk.util

import com.calreren.sdk.infra.AppLifecycleListener
import com.calreren.sdk.infra.LifecycleEvents
import java.util.concurrent.CopyOnWriteArrayList

/** What a scene releases when it is destroyed: the subscriptions its parts made through it. */
class Disposables {
    private val subscriptions = CopyOnWriteArrayList<Cancellable>()

    /** Calls [listener] with each event of [events] until disposed. */
    fun <T> observe(events: EventChannel<T>, listener: (T) -> Unit) {
        subscriptions += events.subscribe(listener)
    }

    /** Makes [handler] one of the listeners of the view lifecycle [events] until disposed. */
    fun register(events: LifecycleEvents, handler: AppLifecycleListener) {
        events.listeners += handler
        subscriptions += Cancellable { events.listeners -= handler }
    }

    fun dispose() {
        subscriptions.forEach { it.cancel() }
        subscriptions.clear()
    }
}
