package com.calreren.sdk.android

/** The runtime's threads object under the names the scene globals, the view models and the scene stack give it. */
typealias AndroidThreads = ShutdownCoroutineHolder
typealias Threads = ShutdownCoroutineHolder
