package com.calreren.sdk.actiondata

import actions.Action
import actions.ActionContext
import actions.ActionParams
import boxes.IncludeBox
import com.calreren.sdk.box.JGOBox
import com.calreren.sdk.box.JGOContentId
import com.calreren.sdk.box.JGOSceneId
import com.calreren.sdk.box.JGOSceneTemplate
import com.calreren.sdk.box.params.JGOTransition
import com.calreren.sdk.infra.JGOLogger
import scenes.Destination
import scenes.SceneData
import util.sceneDataOf
import util.toBox
import util.toContentId
import util.toSceneId

/**
 * Replaces the scene shown inside an include box. Does nothing when no manifest destination can be
 * built or the template isn't ready.
 */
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
     * Parses the destination and target from the action parameters again on every property access.
     */
    data class DynamicParams(val params: ActionParams) : Params {
        override val contentId get() = params[JGOADReplaceRootScene.Companion.ParamIndex.CONTENT_ID].toContentId()
        override val sceneId get() = params[JGOADReplaceRootScene.Companion.ParamIndex.SCENE_ID].toSceneId()
        override val box get() = params[3].toBox()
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
     * The destination must be a Destination, or the cast throws ClassCastException.
     */
    constructor(
        causeType: JGOCauseType,
        destination: SceneData,
        transition: JGOTransition?,
        box: JGOBox?,
        includeBox: IncludeBox?,
    ) : this(
        box = box,
        transition = null,
        causeType = causeType,
        params = StaticParams(
            (destination as Destination).sceneId,
            destination.contentId,
            includeBox,
        ),
    )

    /**
     * Snapshot of the scene the include showed when this action was created. It is only read by
     * toString.
     */
    private val sceneData: SceneData? =
        (params.box as? IncludeBox)?.includedScene?.let { sceneDataOf(it.sceneId, it.contentId) }

    override suspend fun execute(actionContext: ActionContext) {
        val destination = buildDestination() ?: return
        doReplaceInclude(destination, actionContext)
    }

    suspend fun doReplaceInclude(
        destination: SceneData,
        actionContext: ActionContext,
    ) {
        // Returns silently when the template isn't ready, before the target box is even checked.
        JGOADReplaceRootScene.getReadyTemplate(destination.sceneId, actionContext).getOrNull() ?: return

        val targetBox = params.box ?: run {
            actionContext.logger.warn("JGOADReplaceInclude", null) {
                "replaceInclude($destination): Target box not found"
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

        // If the include currently shows no scene, a TTL refresh goes ahead.
        val currentSceneData = targetBox.includedScene?.let { sceneDataOf(it.sceneId, it.contentId) }
        // A TTL refresh only applies while the include still shows the same scene
        if (causeType == JGOCauseType.CT_TTL &&
            currentSceneData != null &&
            !SceneData.isSameScene(currentSceneData as Destination, destination)
        ) {
            actionContext.logger.info("JGOADReplaceInclude") { "Include scene changed, ignoring TTL refresh" }
            return
        }

        // The previous scene is passed along. It is null when the include was empty.
        actionContext.includedSceneRenderer.renderScene(destination, currentSceneData, targetBox)
    }

    /**
     * Returns null without a scene id, or when the scene is not a manifest scene. A missing
     * content id falls back to the content of the scene holding the constructor's box, and stays
     * null if there is none.
     */
    fun buildDestination(): SceneData? {
        val destinationSceneId = params.sceneId ?: return null
        if (!JGOSceneTemplate.isManifestScene(destinationSceneId)) return null
        return Destination(
            params.sceneId,
            params.contentId ?: box?.container?.scene?.contentId,
            transition,
        )
    }

    /**
     * Builds the destination again. The output looks like "NAV>>src=…>dest=…;" followed by the
     * cause text, with null parts left out.
     */
    override fun toString(): String {
        val dest = buildDestination()
        return buildString {
            append("NAV>")
            sceneData?.let { append(">src=").append(it) }
            dest?.let { append(">dest=").append(it) }
            append(';')
            append(JGOCauseType.toDebugString(causeType))
        }
    }

    companion object
}
