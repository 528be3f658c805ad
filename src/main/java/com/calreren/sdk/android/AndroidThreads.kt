package com.calreren.sdk.android

/** The runtime's threads object under the names the scene globals, the view models and the scene stack give it. */
typealias AndroidThreads = ShutdownCoroutineHolder
typealias Threads = ShutdownCoroutineHolder

/** The container's name for the app's threads. */
typealias AndroidDispatchers = ShutdownCoroutineHolder

/** The main thread's dispatcher, as the view model collects on it. */
fun ShutdownCoroutineHolder.mainContext(): kotlin.coroutines.CoroutineContext = dispatcher

/** A new lock for the state of one service (the event source monitor's scenes and jobs). */
fun ShutdownCoroutineHolder.createLock(): Lock = Lock()

/** The scene TTL monitor's name for [createLock]. */
fun ShutdownCoroutineHolder.lock(): Lock = createLock()
