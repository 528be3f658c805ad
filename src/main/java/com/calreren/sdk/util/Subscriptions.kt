package com.calreren.sdk.util

import com.calreren.sdk.infra.AppLifecycleListener
import com.calreren.sdk.infra.JGOAllViewsStoppedListener
import com.calreren.sdk.infra.LifecycleEvents

/** Subscriptions to the app's events. */
object Subscriptions {
    /** Tells [listener] each time no view of the app is shown any more. */
    fun observe(events: LifecycleEvents, listener: JGOAllViewsStoppedListener) {
        events.listeners += object : AppLifecycleListener() {
            override fun onAllViewsStopped() = listener.onAllViewsStopped()
        }
    }
}
