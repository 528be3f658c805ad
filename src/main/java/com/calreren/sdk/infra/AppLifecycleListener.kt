package com.calreren.sdk.infra

/** Told what the app's view does; an event a listener does not override does nothing. */
abstract class AppLifecycleListener {
    open fun onViewStarted() {}

    open fun onViewStopped() {}

    /** The app's data is being cleared (JGOLifecycle.clearAppData). */
    open fun onClearAppData() {}
}
