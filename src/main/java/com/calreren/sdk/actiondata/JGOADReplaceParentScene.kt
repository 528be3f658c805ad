package com.calreren.sdk.actiondata

import actions.Action
import actions.ActionContext
import actions.ActionParams
import boxes.IncludeBox
import com.calreren.sdk.box.JGOBox
import com.calreren.sdk.box.JGOSceneTemplate
import com.calreren.sdk.box.params.JGOTransition
import com.calreren.sdk.infra.JGOLogger
import scenes.Destination
import scenes.SceneData
import util.sceneDataOf
import util.toContentId
import util.toNavOptions
import util.toSceneId

/**
 * Replaces the scene this action's box belongs to. A nested scene is swapped inside its hosting
 * include; otherwise the root scene is replaced.
 */
internal class JGOADReplaceParentScene(
    private val params: ActionParams,
) : Action {
    /**
     * Read once at construction, so every destination built by this action shares it.
     */
    private val transition = JGOTransition.fromNavOptions(params[2].toNavOptions())

    override suspend fun execute(actionContext: ActionContext) {
        val destination = buildDestination() ?: return
        val targetBox = findTargetBox()
        // A root box whose parent is a box means the scene sits inside an include. Otherwise it is
        // the page itself.
        if (targetBox?.parent is JGOBox) {
            // Replace the target scene
            doReplaceParentScene(destination, actionContext)
        } else {
            // Replace the entire page
            actionContext.navigator.replaceRootScene(
                destination,
                actionContext,
                params.causeType,
                params.box,
            )
        }
    }

    suspend fun doReplaceParentScene(
        destination: SceneData,
        actionContext: ActionContext,
    ) {
        // Checked again because this public method can run without going through execute.
        val targetBox = findTargetBox() ?: run {
            actionContext.logger.warn("JGOADReplaceParentScene", null) {
                "replaceParentScene($destination): Target box not found"
            }
            return
        }

        if (targetBox !is IncludeBox) {
            actionContext.logger.report(
                RuntimeException("Cannot replace include, not an include box"),
                JGOLogger.ReportedError.Severity.CONTENT,
            )
            return
        }

        // Runs only after the box checks pass. A template that isn't ready logs a warning and
        // leaves the include unchanged.
        val newTemplate = JGOADReplaceRootScene.getReadyTemplate(
            destination.sceneId,
            actionContext,
        ).getOrNull()
        if (newTemplate == null) {
            actionContext.logger.warn("JGOADReplaceParentScene", null) {
                "replaceParentScene($destination): Ready template not found"
            }
            return
        }

        actionContext.includedSceneRenderer.renderScene(
            destination,
            targetBox.includedScene?.let { sceneDataOf(it.sceneId, it.contentId) },
            targetBox,
        )
    }

    /**
     * Returns null without a scene id, or when the scene is not a manifest scene. A missing
     * content id falls back to the current scene's content.
     */
    fun buildDestination(): SceneData? {
        val destinationSceneId = params[JGOADReplaceRootScene.Companion.ParamIndex.SCENE_ID]
            .toSceneId()
            ?: return null
        if (!JGOSceneTemplate.isManifestScene(destinationSceneId)) return null
        return Destination(
            destinationSceneId,
            params[JGOADReplaceRootScene.Companion.ParamIndex.CONTENT_ID].toContentId()
                ?: params.box.container.scene!!.contentId,
            transition,
        )
    }

    // The include box that hosts the scene this action belongs to
    fun findTargetBox(): JGOBox? {
        // Throws NullPointerException if the container of the action's box has no scene.
        val target = params.box.container.scene!!.rootBox.parent
        return target as? JGOBox
    }

    override fun toString(): String {
        val dest = buildDestination()
        return buildString {
            append("NAV>")
            dest?.let { append(">dest=").append(it) }
            append(';')
            append(JGOCauseType.toDebugString(params.causeType))
        }
    }

    companion object
}
