package com.calreren.sdk.infra

/** Told what the app's view does; an event a listener does not override does nothing. */
abstract class AppLifecycleListener : JGOAllViewsStoppedListener {
    open fun onViewStarted() {}

    open fun onViewStopped() {}

    /** The app was created and its state reset (JGOLifecycle.onAppCreated). */
    open fun onAppStarted() {}

    open fun onViewCreated() {}

    open fun onViewDestroyed() {}

    open fun onViewPaused() {}

    open fun onViewResumed() {}

    /** The app's state was reset (JGOLifecycle.resetState). */
    open fun onRestart() {}

    /** The app went to the background (no view shown) or came back with its content (resumeContent). */
    open fun onPause() {}

    open fun onResume() = onContentResumed()

    /** The report uploader's name for [onResume]: the app came back with its content. */
    open fun onContentResumed() {}

    /** The app's data is being cleared (JGOLifecycle.clearAppData). */
    open fun onClearAppData() {}

    /** No view of the app is shown any more. */
    override fun onAllViewsStopped() {}
}

/** Told when no view of the app is shown any more (the scene downloader cancels its fetch). */
interface JGOAllViewsStoppedListener {
    fun onAllViewsStopped()
}
