package com.calreren.sdk.infra

import com.calreren.sdk.actiondata.JGOCauseType
import com.calreren.sdk.box.Box
import com.calreren.sdk.box.Scene
import com.calreren.sdk.box.params.JGOTransition
import com.calreren.sdk.box.params.SceneData

/**
 * Shows a scene as the root scene: the root scene renderer of the main screen
 * (ui/tasks/JGORootSceneRenderer.renderRootScene), which the scene stack calls.
 */
interface SceneNavigator {
    /** The scene shown, null when it could not be (its template could not be had). */
    suspend fun showScene(sceneData: SceneData, transitionSettings: JGOTransition?, fromBox: Box?, causeType: JGOCauseType): Scene?
}
