package com.calreren.sdk.ui.tasks

import com.calreren.sdk.box.params.SceneData

/** How the scene change report names a scene: its template id, then its content after a slash. */
object ScreenIdentity {
    fun describe(sceneData: SceneData): String? =
        sceneData.templateId?.let { id -> sceneData.contentId?.let { "$id/$it" } ?: id.toString() }
}
