package com.calreren.sdk.network

/**
 * Starts the app's work with its content server when a view of the app starts (JGOLifecycle): the
 * startup, then the start scene or the scene stack kept from before.
 */
class NetworkManager(private val startupLauncher: JGOStartupLauncher) {
    fun start() = startupLauncher.startupAndLaunchRootSceneIfNeeded()

    /** In the content preview the startup is asked for again and its start scene shown, whatever was kept. */
    fun startPreview() = startupLauncher.fetchStartupThenLaunchStartScene()
}
