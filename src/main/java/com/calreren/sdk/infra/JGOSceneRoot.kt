package com.calreren.sdk.infra

import com.calreren.sdk.box.Scene

/** The root scene now shown, which env.rootScene reads. */
interface JGOSceneRoot {
    val rootScene: Scene?

    /** The scene TTL monitor's name for [rootScene]. */
    val scene: Scene? get() = rootScene
}

/** The root scene shown, under the launch link handler's name. */
val JGOSceneRoot.currentScene: Scene? get() = rootScene
