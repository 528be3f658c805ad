/*
 * Replaces the scene shown inside an include box, taking the destination and target either from
 * action parameters or from a fixed scene description. perform builds the destination, then
 * doReplaceInclude waits for a ready template, checks that the target is an IncludeBox and hands
 * the old and new scene data to the included-scene renderer. The box field only supplies a
 * fallback content id, while Params.box is the include that gets replaced.
 */
package com.calreren.sdk.actiondata

import com.calreren.sdk.box.IncludeBox
import com.calreren.sdk.box.JGOBox
import com.calreren.sdk.box.JGOContentId
import com.calreren.sdk.box.JGOSceneId
import com.calreren.sdk.box.JGOSceneTemplate
import com.calreren.sdk.box.params.JGOTransition
import com.calreren.sdk.box.params.SceneData
import com.calreren.sdk.box.params.sceneDataOf

internal class JGOADReplaceInclude(
    private val box: JGOBox?,
    private val transition: JGOTransition?,
    private val causeType: JGOCauseType,
    private val params: Params,
) : Action {
    interface Params {
        val contentId: JGOContentId?
        val sceneId: JGOSceneId?
        val box: JGOBox?
    }

    /**
     * Values are read from the action parameters on each access, and the scene and content ids use
     * JGOADReplaceRootScene's indices.
     */
    data class DynamicParams(val params: ActionParams) : Params {
        override val contentId get() = params[JGOADReplaceRootScene.Companion.ParamIndex.CONTENT_ID].asContentId()
        override val sceneId get() = params[JGOADReplaceRootScene.Companion.ParamIndex.SCENE_ID].asSceneId()
        override val box get() = params[3].asBox()
    }

    data class StaticParams(
        val destinationSceneId: JGOSceneId?,
        val destinationContentId: JGOContentId?,
        val targetBox: JGOBox?,
    ) : Params {
        override val contentId get() = destinationContentId
        override val sceneId get() = destinationSceneId
        override val box get() = targetBox
    }

    /**
     * The destination's template id becomes the scene id, and includeBox becomes the target.
     */
    constructor(
        causeType: JGOCauseType,
        destination: SceneData,
        transition: JGOTransition?,
        box: JGOBox?,
        includeBox: IncludeBox?,
    ) : this(
        box = box,
        transition = transition,
        causeType = causeType,
        params = StaticParams(
            destination.templateId,
            destination.contentId,
            includeBox,
        ),
    )

    /**
     * Holds the target's included scene as it was at creation time, and only toString reads it.
     */
    private val sceneData: SceneData? =
        (params.box as? IncludeBox)?.getIncludedScene()?.let { sceneDataOf(it.sceneId, it.contentId) }

    override suspend fun perform(actionContext: ActionContext) {
        val destination = buildDestination() ?: return
        doReplaceInclude(destination, actionContext)
    }

    suspend fun doReplaceInclude(
        destination: SceneData,
        actionContext: ActionContext,
    ) {
        // A missing or unready template ends the action without logging anything, before the
        // target box is checked.
        val template = JGOADReplaceRootScene.getReadyTemplate(destination.templateId, actionContext).getOrNull() ?: return

        val targetBox = params.box ?: run {
            actionContext.logger.warn("JGOADReplaceInclude", null) {
                "replaceInclude($destination): Target box not found"
            }
            return
        }

        if (targetBox !is IncludeBox) {
            actionContext.logger.reportContent(RuntimeException("Cannot replace include, not an include box"))
            return
        }

        val currentSceneData = targetBox.getIncludedScene()?.let { sceneDataOf(it.sceneId, it.contentId) }
        // A TTL refresh only applies while the include still shows the same scene
        if (causeType == JGOCauseType.CT_TTL &&
            currentSceneData != null &&
            !currentSceneData.isSameScene(destination)
        ) {
            // For example, a TTL refresh for scene A is dropped once the include shows scene B,
            // while an empty include still renders.
            actionContext.logger.info("JGOADReplaceInclude") { "Include scene changed, ignoring TTL refresh" }
            return
        }

        actionContext.includedSceneRenderer.renderLocalScene(destination, currentSceneData, targetBox, template)
    }

    fun buildDestination(): SceneData? {
        // Null here makes perform do nothing, and the content id falls back to the source box's
        // scene, so it may itself be null.
        val destinationSceneId = params.sceneId ?: return null
        if (!JGOSceneTemplate.isValidSceneId(destinationSceneId)) return null
        return sceneDataOf(
            destinationSceneId,
            params.contentId ?: box?.scene?.contentId,
            transition,
        )
    }

    override fun toString(): String {
        // Recomputed on every call, giving text like NAV>>src=…>dest=…; followed by the cause
        // name.
        val dest = buildDestination()
        return buildString {
            append("NAV>")
            sceneData?.let { append(">src=").append(it) }
            dest?.let { append(">dest=").append(it) }
            append(';')
            append(JGOCauseType.nameOf(causeType))
        }
    }

    companion object
}
