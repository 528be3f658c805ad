package com.calreren.sdk.box.params

import com.calreren.sdk.box.ContentId
import com.calreren.sdk.box.JGOSceneId

/** A scene destination: the template [sceneId] with the content [contentId], shown with [transition]. */
fun sceneDataOf(sceneId: JGOSceneId?, contentId: ContentId?, transition: JGOTransition? = null): SceneData =
    SceneDataImpl(sceneId, contentId, transition, null)

/** The names the startup gives a scene destination. */
typealias NavItem = SceneData
typealias SceneNavItem = SceneData

/** The startup's name for [sceneDataOf]. */
fun navItemOf(sceneId: JGOSceneId?, contentId: ContentId?): SceneData = sceneDataOf(sceneId, contentId)

/** The scene's template id. */
val SceneData.sceneId: JGOSceneId? get() = templateId

/** Whether this is the same scene as [other]. */
fun SceneData.matches(other: SceneData): Boolean = isSameScene(other)

/** The scene-destination helpers of the launch links. */
object LocaleUtils {
    /** The destination [sceneId] with [contentId]; null without a scene. */
    fun createSceneParams(sceneId: JGOSceneId?, contentId: ContentId?): SceneDataImpl? =
        sceneId?.let { SceneDataImpl(it, contentId, null, null) }

    /** The destination [sceneId] with [contentId] (a scene of the scene stack's older format). */
    fun sceneData(sceneId: JGOSceneId?, contentId: ContentId?): SceneData = sceneDataOf(sceneId, contentId)

    /** The home scene [sceneId] with [contentId]; null while the startup named none. */
    fun resolveHomeScene(sceneId: JGOSceneId?, contentId: ContentId?): SceneData? = createSceneParams(sceneId, contentId)
}

/** The name of the scene: its template's id. */
fun SceneData.rootSceneName(): String? = templateId?.value
