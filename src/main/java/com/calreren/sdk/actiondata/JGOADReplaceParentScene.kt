/*
 * Replaces the scene inside the box that hosts the action's own scene, or pushes the destination
 * onto the scene stack when there is no such host box. The destination is built from the action
 * parameters, with the transition parsed once at construction. doReplaceParentScene checks the
 * host, waits for a ready template and passes the old and new scene data to the included-scene
 * renderer.
 */
package com.calreren.sdk.actiondata

import com.calreren.sdk.box.IncludeBox
import com.calreren.sdk.box.JGOBox
import com.calreren.sdk.box.JGOSceneTemplate
import com.calreren.sdk.box.params.JGOTransition
import com.calreren.sdk.box.params.SceneData
import com.calreren.sdk.box.params.sceneDataOf

internal class JGOADReplaceParentScene(
    private val params: ActionParams,
) : Action {
    private val transition = JGOTransition.fromString(params[2].asString())

    override suspend fun perform(actionContext: ActionContext) {
        val destination = buildDestination() ?: return
        // A host that exists but is not an IncludeBox does not fall back to pushing, because
        // doReplaceParentScene reports it and stops.
        val targetBox = findTargetBox()
        if (targetBox != null) {
            // Replace the target scene
            doReplaceParentScene(destination, actionContext)
        } else {
            // Replace the entire page
            actionContext.sceneStack.push(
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
        // Checked again because this public method can run without going through perform.
        val targetBox = findTargetBox() ?: run {
            actionContext.logger.warn("JGOADReplaceParentScene", null) {
                "replaceParentScene($destination): Target box not found"
            }
            return
        }

        if (targetBox !is IncludeBox) {
            actionContext.logger.reportContent(RuntimeException("Cannot replace include, not an include box"))
            return
        }

        // Unlike JGOADReplaceInclude, a missing template is logged here, and the template is
        // fetched only after the target checks pass.
        val newTemplate = JGOADReplaceRootScene.getReadyTemplate(
            destination.templateId,
            actionContext,
        ).getOrNull()
        if (newTemplate == null) {
            actionContext.logger.warn("JGOADReplaceParentScene", null) {
                "replaceParentScene($destination): Ready template not found"
            }
            return
        }

        actionContext.includedSceneRenderer.renderLocalScene(
            destination,
            targetBox.getIncludedScene()?.let { sceneDataOf(it.sceneId, it.contentId) },
            targetBox,
            newTemplate,
        )
    }

    /**
     * Returns null when the scene id is absent or invalid, and the content id falls back to the
     * scene that holds the action's box.
     */
    fun buildDestination(): SceneData? {
        val destinationSceneId = params[JGOADReplaceRootScene.Companion.ParamIndex.SCENE_ID]
            .asSceneId()
            ?: return null
        if (!JGOSceneTemplate.isValidSceneId(destinationSceneId)) return null
        return sceneDataOf(
            destinationSceneId,
            params[JGOADReplaceRootScene.Companion.ParamIndex.CONTENT_ID].asContentId()
                ?: params.box.scene.contentId,
            transition,
        )
    }

    // The include box that hosts the scene this action belongs to
    fun findTargetBox(): JGOBox? {
        // Null when the scene has no parent or the parent is not a JGOBox, which sends perform
        // down the page-replace path.
        val target = params.box.scene.parentBox
        return target as? JGOBox
    }

    override fun toString(): String {
        // Built fresh on each call, and unlike JGOADReplaceInclude the text has no source part.
        val dest = buildDestination()
        return buildString {
            append("NAV>")
            dest?.let { append(">dest=").append(it) }
            append(';')
            append(JGOCauseType.nameOf(params.causeType))
        }
    }

    companion object
}
