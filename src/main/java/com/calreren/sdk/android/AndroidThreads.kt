package com.calreren.sdk.android

/** The runtime's threads object under the name the scene globals and view models give it. */
typealias AndroidThreads = ShutdownCoroutineHolder
