package com.calreren.sdk.util

/** The runtime's threads object (ShutdownCoroutineHolder). */
interface SerializableMarker
