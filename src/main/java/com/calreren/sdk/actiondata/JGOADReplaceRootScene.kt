package com.calreren.sdk.actiondata

import com.google.android.gms.internal.mlkit_common.c3_2
import com.calreren.sdk.box.JGOBox
import com.calreren.sdk.box.JGOContentId
import com.calreren.sdk.box.JGOSceneId
import com.calreren.sdk.box.JGOSceneTemplate
import com.calreren.sdk.box.params.JGOTransition
import com.calreren.sdk.report.JGOReportEventType
import e8.CoroutineUtils
import ic.PropertyCode
import k7.SubtitleViewUtils
import nb.Action
import nb.ActionContext
import nb.ActionParams
import vb.Destination
import vb.SceneData
import java.util.HashMap

class JGOADReplaceRootScene private constructor(
    private val causeType: JGOCauseType,
    private val box: JGOBox?,
    private val params: Params,
    private val propertyName: String?
) : Action {

    constructor(params: ActionParams) : this(
        causeType = params.causeType,
        box = params.box,
        params = DynamicParams(params),
        propertyName = null
    ) {
        /* no-op */
    }

    constructor(
        causeType: JGOCauseType,
        destination: SceneData,
        transition: JGOTransition?,
        box: JGOBox? = null,
        propertyName: String? = null,
        pop: Int? = null
    ) : this(
        causeType = causeType,
        box = box,
        params = destination.let { dest ->
            StaticParams(
                sceneId = dest.sceneId,
                contentId = dest.contentId,
                transition = null,
                pop = pop
            )
        },
        propertyName = propertyName
    ) {
        /* no-op */
    }

    override suspend fun perform(context: ActionContext) {
        // Navigation is skipped only when changeProperty returns true. A blank name, a missing
        // property or a false result all fall through to replacing the root scene.
        if (!propertyName.isNullOrBlank()) {
            val property = context.propertyManager.getProperty(PropertyCode(propertyName))
            if (property == null) {
                context.logger.w("JGOADNavigation", null) { "Property not found: $propertyName" }
                // Falls through to replace root scene
            } else if (context.lifecycle.changeProperty(
                    property,
                    params.sceneId,
                    params.contentId
                )
            ) {
                return
            }
        }

        // A null or invalid sceneId makes the whole action a no-op beyond the property step above.
        var destination = getSceneData() ?: return
        if (causeType == JGOCauseType.CT_TTL) {
            // This is an action's TTL expiring -- only allow it to do so if
            // the scene is the same as navigating would bring us to
            val currentScene = context.sceneState.currentScene
            val nextScene = destination
            // With no current scene, the TTL refresh is allowed to proceed.
            if (currentScene != null &&
                (currentScene.sceneId != nextScene.sceneId || currentScene.contentId != nextScene.contentId)
            ) {
                context.logger.i("JGOADNavigation") { "Root scene changed, ignoring TTL refresh" }
                return
            }
            val scene = c3_2.l(context.navigator)
            // When the navigator's entry matches the destination by SceneData.eq, that existing
            // object is passed to navigate instead of the freshly built Destination.
            if (scene != null && SceneData.eq(scene, destination)) {
                destination = scene
            }
        }

        context.navigator.navigate(
            destination,
            context,
            causeType,
            box,
            params.pop ?: 0
        )
    }

    /**
     * A destination is built only for a non-null sceneId that passes isValidSceneId. A missing
     * contentId falls back to the content of the scene holding the box, and may still be null.
     */
    private fun getSceneData(): SceneData? = if (params.sceneId?.let { JGOSceneTemplate.isValidSceneId(it) } == true) {
        Destination(
            params.sceneId!!,
            params.contentId ?: box?.sceneHolder?.scene?.contentId,
            params.transition
        )
    } else {
        null
    }

    override fun toString(): String {
        val dest = getSceneData()
        val destStr = if (dest != null) ">dest=$dest" else ""
        val causeStr = JGOCauseType.nameOf(causeType)
        // For example, a valid destination gives "NAV>>dest=<dest>;<cause name>", while no
        // destination gives "NAV>;<cause name>".
        return "NAV>$destStr;$causeStr"
    }

    companion object {
        /**
         * Replaces the root scene with [dest], fetching its template first if it is not ready.
         * Returns false if the template could not be obtained.
         */
        suspend fun doReplaceRootScene(
            dest: SceneData,
            action: ActionContext,
            transition: JGOTransition?,
            box: JGOBox?,
            cause: JGOCauseType
        ): Boolean {
            var partialDest = dest
            // onFailure takes an inline lambda, so this return leaves doReplaceRootScene with
            // false. getOrThrow below therefore only ever sees a success.
            val template = getReadyTemplate(partialDest.sceneId, action).onFailure { error ->
                action.logger.error(
                    "JGOADNavigation",
                    error
                ) { "replaceRootScene($partialDest): Failed to get scene template" }
                return false
            }.getOrThrow()

            action.variables.find("rootSceneId")?.setValue(
                template.sceneId,
                true
            )

            // Reset the render state before switching the root scene
            val manager = action.sceneManager
            // These resets run only after the template was obtained. A failed fetch returns before
            // this point and leaves the current render state untouched.
            manager.sceneCleaner.reset()

            manager.rootState.ttlReset = true
            manager.renderState.clear()

            val src = c3_2.l(manager.sceneStack)

            val properties: HashMap<String, Any?> = HashMap()
            if (box != null) {
                // Throws if the box's holder has no scene.
                properties["button"] = "${box.sceneHolder.scene!!.sceneId}:${box.boxId}"
            }

            properties["how"] = JGOCauseType.nameOf(cause)
            if (src != null) {
                properties["from"] = src.toString()
            }
            properties["to"] = partialDest.toString()

            manager.reports.report(
                JGOReportEventType.SCENE_CHANGE,
                "from ($src) to ($partialDest)",
                properties
            )

            return SubtitleViewUtils.I(manager.renderScope.scope) {
                manager.showRootScene(partialDest, transition)
            }
        }

        private suspend fun getReadyTemplate(
            templateId: JGOSceneId?,
            action: ActionContext
        ): Result<JGOSceneTemplate> {
            // fail if templateId is null.
            templateId ?: return Result.failure(NullPointerException("templateId is null"))

            // use the cached template if the downloader reports it ready
            action.templateRepository.getTemplate(templateId)?.takeIf {
                // A cached template is used only when the downloader reports it ready. Otherwise
                // it is fetched again.
                action.sceneDownloader.isTemplateReady(it)
            }?.let { return Result.success(it) }

            // otherwise fetch the template
            return stopServicesAndFetchScene(
                sceneId = templateId,
                action = action
            )
        }

        private suspend fun stopServicesAndFetchScene(
            sceneId: JGOSceneId,
            action: ActionContext
        ): Result<JGOSceneTemplate> {
            // Services are stopped and pending download requests cancelled before the navigation
            // fetch is issued.
            action.serviceManager.stopServices()
            action.sceneDownloader.cancelRequests()
            return action.sceneDownloader.fetchSceneForNavigationAction(sceneId)
        }

        enum class ParamIndex {
            SCENE_ID,
            CONTENT_ID,
            TRANSITION,
            POP
        }

        interface Params {
            val sceneId: JGOSceneId?
            val contentId: JGOContentId?
            val transition: JGOTransition?
            val pop: Int?
        }

        class StaticParams(
            override val sceneId: JGOSceneId?,
            override val contentId: JGOContentId?,
            override val transition: JGOTransition?,
            override val pop: Int?
        ) : Params {
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is StaticParams) return false

                if (sceneId != other.sceneId) return false
                if (contentId != other.contentId) return false
                if (transition != other.transition) return false
                if (pop != other.pop) return false

                return true
            }

            /**
             * Standard 31-multiplier combination, with nulls counting as 0, so all-null params
             * hash to 0. This stays consistent with equals.
             */
            override fun hashCode(): Int {
                var result = sceneId?.hashCode() ?: 0
                result = 31 * result + (contentId?.hashCode() ?: 0)
                result = 31 * result + (transition?.hashCode() ?: 0)
                result = 31 * result + (pop?.hashCode() ?: 0)
                return result
            }

            override fun toString(): String =
                "StaticParams(destinationSceneId=$sceneId, destinationContentId=$contentId, transition=$transition, pop=$pop)"
        }

        /**
         * Each getter re-reads the underlying ActionParams on every access, so values reflect
         * those params when used, not when this object was built.
         */
        class DynamicParams(private val params: ActionParams) : Params {
            override val transition: JGOTransition?
                get() = JGOTransition.fromName(CoroutineUtils.toParamString(params.getParam(ParamIndex.TRANSITION)))

            override val contentId: JGOContentId?
                get() = CoroutineUtils.toContentId(params.getParam(ParamIndex.CONTENT_ID))
            override val sceneId: JGOSceneId?
                get() = CoroutineUtils.toSceneId(params.getParam(ParamIndex.SCENE_ID))

            override val pop: Int?
                get() = CoroutineUtils.toParamInt(params.getParam(ParamIndex.POP))

            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is DynamicParams) return false

                // Equality and hashCode rest solely on the wrapped ActionParams.
                if (params != other.params) return false

                return true
            }

            override fun hashCode(): Int {
                return params.hashCode()
            }

            override fun toString(): String = "DynamicParams(params=$params)"
        }
    }
}
