package com.calreren.sdk.infra

import com.calreren.sdk.box.Scene
import com.calreren.sdk.util.EventChannel

/** Tells who listens when a scene is built, destroyed or detached from its view. */
class SceneLifecycleMonitor {
    val sceneLoaded = EventChannel<Scene>()
    val sceneUnloaded = EventChannel<Scene>()
    val sceneDetached = EventChannel<Scene>()
}
