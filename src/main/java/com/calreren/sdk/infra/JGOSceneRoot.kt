package com.calreren.sdk.infra

import com.calreren.sdk.box.Scene

/** The root scene now shown, which env.rootScene reads. */
interface JGOSceneRoot {
    val rootScene: Scene?
}

/** The root scene shown, under the launch link handler's name. */
val JGOSceneRoot.currentScene: Scene? get() = rootScene
