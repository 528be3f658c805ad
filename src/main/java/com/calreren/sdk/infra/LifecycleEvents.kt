package com.calreren.sdk.infra

import java.util.concurrent.CopyOnWriteArraySet

/**
 * The app's view lifecycle as its parts follow it: the app shell (JGOLifecycle) tells each of the
 * [listeners] what the view does.
 */
class LifecycleEvents {
    val listeners: MutableSet<AppLifecycleListener> = CopyOnWriteArraySet()
}
