package com.calreren.sdk.report

import com.calreren.sdk.box.ContentId
import com.calreren.sdk.box.JGOSceneId
import com.calreren.sdk.box.Scene

/** The names the view model gives a scene's content and template. */
val Scene.data: ContentId? get() = contentId
val Scene.id: JGOSceneId get() = sceneId

/** What the reports say of the tray's scene: its template and content. */
fun trayDataOf(content: ContentId?, sceneId: JGOSceneId): Map<String, String?> =
    mapOf("sceneId" to sceneId.value, "contentId" to content?.value)
