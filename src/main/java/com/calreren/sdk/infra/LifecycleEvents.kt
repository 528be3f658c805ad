package com.calreren.sdk.infra

import java.util.concurrent.CopyOnWriteArraySet

/**
 * The app's view lifecycle as its parts follow it: the app shell (JGOLifecycle) tells each of the
 * [listeners] what the view does.
 */
class LifecycleEvents {
    val listeners: MutableSet<AppLifecycleListener> = CopyOnWriteArraySet()
}

/** The name the startup gives the app's view lifecycle. */
typealias AppLifecycle = LifecycleEvents

/** Tells [listener] what the app's view does from now on. */
fun registerListener(events: LifecycleEvents, listener: AppLifecycleListener) {
    events.listeners += listener
}

/** Tells each of the listeners [event]. */
fun Iterable<AppLifecycleListener>.notify(event: (AppLifecycleListener) -> Unit) = forEach(event)
