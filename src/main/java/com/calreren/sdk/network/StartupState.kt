package com.calreren.sdk.network

import com.calreren.sdk.box.Scene
import com.calreren.sdk.infra.AppLogger
import com.calreren.sdk.network.models.JGOValueModel
import com.calreren.sdk.ui.tasks.JGOExecutor

/** The app's boot settings, as the last startup gave them. */
class BootConfig {
    var values: Map<String, JGOValueModel> = emptyMap()
        private set

    fun update(config: Map<String, JGOValueModel>) {
        values = config
    }
}

/** The limits of the scene stack the last startup gave: its depth and the instances of one scene. */
class NavigationState {
    var depth = 0
        private set
    var descendantInstances = 0
        private set

    fun update(depth: Int, descendantInstances: Int) {
        this.depth = depth
        this.descendantInstances = descendantInstances
    }
}

/** What the push service registers the device's token with, as the last startup gave it. */
class TokenRegistrar {
    var tokenInfo: Map<String, String>? = null
        private set

    fun register(tokenInfo: Map<String, String>) {
        this.tokenInfo = tokenInfo
    }
}

/** Fetches scenes ahead of their use, in the background: the root scene shown, when the startup restores it. */
class JGOScenePrefetchQueue(private val downloader: JGOSceneDownloader, private val executor: JGOExecutor, private val logger: AppLogger) {
    /** Fetches the template of [scene] again. */
    fun add(scene: Scene) {
        executor.launchInBackground {
            downloader.downloadScene(scene.templateId).onFailure { e ->
                logger.debug("JGOScenePrefetchQueue", e) { "prefetch of ${scene.templateId} failed" }
            }
        }
    }
}
