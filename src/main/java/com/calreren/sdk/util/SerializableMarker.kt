package com.calreren.sdk.util

/** The runtime's threads object (ShutdownCoroutineHolder). */
interface SerializableMarker

/** The name the executor and the variable queues give the same marker. */
typealias JGOSerializableMarker = SerializableMarker
