package com.calreren.sdk.infra

/** Told when no view of the app is shown any more and when the app comes back with its content (JGOEventSourceMonitor). */
interface ViewLifecycleListener {
    fun onAllViewsStopped()

    fun onContentResumed()
}

/**
 * Tells [listener] what the app's view does from now on: all views stopped is the app's pause
 * (JGOLifecycle.onViewStopped), content resumed its resume (JGOLifecycle.resumeContent).
 */
fun LifecycleEvents.addListener(listener: ViewLifecycleListener) = registerListener(this, object : AppLifecycleListener() {
    override fun onPause() = listener.onAllViewsStopped()

    override fun onResume() = listener.onContentResumed()
})

/** A [ViewLifecycleListener] that is also told when the app's data is cleared (the scene TTL monitor). */
interface ContentLifecycleListener : ViewLifecycleListener {
    fun onClearAppData()
}

/** Tells [listener] what the app's view does from now on, as the other form does, and when the app's data is cleared. */
fun LifecycleEvents.addListener(listener: ContentLifecycleListener) = registerListener(this, object : AppLifecycleListener() {
    override fun onPause() = listener.onAllViewsStopped()

    override fun onResume() = listener.onContentResumed()

    override fun onClearAppData() = listener.onClearAppData()
})
