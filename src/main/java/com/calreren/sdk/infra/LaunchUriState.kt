package com.calreren.sdk.infra

import com.calreren.sdk.box.params.SceneData

/** The scene a launch URI (a deep link, a push) asked for, as the startup reads it (the deep links' launch URI handler). */
interface LaunchUriState {
    /** The scene to show on top of those the startup shows; null when none waits. */
    fun pendingNavItem(): SceneData?

    fun hasPendingUri(): Boolean

    fun hasPendingNavData(): Boolean
}

/** Whether something keeps the app from launching its scenes now (the app shell's). */
fun interface LaunchBlocker {
    fun isBlocking(): Boolean
}

/** Whether the device is online, for the startup's error report (AndroidConnectivity). */
interface NetworkConnectivity {
    fun currentStatus(): Boolean
}

/** How the startup's error report names the connectivity. */
fun connectivityLabel(connected: Boolean): String = if (connected) "connected" else "not connected"
