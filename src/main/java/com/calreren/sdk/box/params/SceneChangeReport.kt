package com.calreren.sdk.box.params

import com.calreren.sdk.box.ContentId
import com.calreren.sdk.box.JGOSceneId

/** The scene the root scene renderer now shows, as the reports track it (its view time). */
@Suppress("FunctionName")
fun SceneChangeReport(sceneId: JGOSceneId?, contentId: ContentId?, transition: JGOTransition?): SceneData =
    sceneDataOf(sceneId, contentId, transition)
