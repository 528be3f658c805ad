package com.calreren.sdk.infra

import com.calreren.sdk.box.params.SceneData

/** The stack of root scenes shown, as the reports see it. */
interface AppSceneStack {
    /** The scene on top of the stack, null when it is empty. */
    val topItem: SceneData?
}
