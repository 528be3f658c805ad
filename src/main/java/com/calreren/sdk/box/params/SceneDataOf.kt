package com.calreren.sdk.box.params

import com.calreren.sdk.box.ContentId
import com.calreren.sdk.box.JGOSceneId

/** A scene destination: the template [sceneId] with the content [contentId], shown with [transition]. */
fun sceneDataOf(sceneId: JGOSceneId?, contentId: ContentId?, transition: JGOTransition? = null): SceneData =
    SceneDataImpl(sceneId, contentId, transition, null)
