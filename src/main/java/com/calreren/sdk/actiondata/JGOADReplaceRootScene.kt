/*
 * Navigates to a scene built from scene id, content id and transition parameters by pushing it
 * onto the scene stack with an optional pop count. perform first offers a named property to the
 * lifecycle and stops if that change is accepted. Otherwise it builds the destination and pushes
 * it. A TTL-caused run is dropped when the current root scene differs from the destination.
 * Parameters come either from fixed values or from an ActionParams read on each access. The
 * companion resolves a template from the repository when the downloader reports it ready, and
 * otherwise fetches it.
 */
package com.calreren.sdk.actiondata

import com.calreren.sdk.box.JGOBox
import com.calreren.sdk.box.JGOContentId
import com.calreren.sdk.box.JGOSceneId
import com.calreren.sdk.box.JGOSceneTemplate
import com.calreren.sdk.box.params.JGOTransition
import com.calreren.sdk.report.JGOReportEventType
import com.calreren.sdk.box.params.SceneData
import com.calreren.sdk.box.params.sceneDataOf
import com.calreren.sdk.infra.peekOrNull
import com.calreren.sdk.property.PropertyCode

/**
 * Both public constructors delegate here; only the static constructor can set propertyName, so the
 * property path in perform never runs for actions built from ActionParams.
 */
class JGOADReplaceRootScene private constructor(
    private val causeType: JGOCauseType,
    private val box: JGOBox?,
    private val params: Params,
    private val propertyName: String?
) : Action {

    /**
     * Values are read through DynamicParams on each access rather than copied, so later changes to
     * the ActionParams are seen by perform and toString.
     */
    constructor(params: ActionParams) : this(
        causeType = params.causeType,
        box = params.box,
        params = DynamicParams(params),
        propertyName = null
    ) {
        /* no-op */
    }

    /**
     * The destination's templateId and contentId are captured now, while transition and pop come
     * from the separate arguments.
     */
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
                sceneId = dest.templateId,
                contentId = dest.contentId,
                transition = transition,
                pop = pop
            )
        },
        propertyName = propertyName
    ) {
        /* no-op */
    }

    override suspend fun perform(context: ActionContext) {
        if (!propertyName.isNullOrBlank()) {
            val property = context.propertyManager.getProperty(PropertyCode(propertyName))
            if (property == null) {
                context.logger.warn("JGOADNavigation", null) { "Property not found: $propertyName" }
                // Falls through to replace root scene
            } else if (context.lifecycle.changeProperty(
                    property,
                    params.sceneId,
                    params.contentId
                )
            ) {
                // Navigation is skipped only when changeProperty returns true; a false result
                // falls through to the normal push below.
                return
            }
        }

        // A missing or invalid scene id makes getSceneData return null, and then nothing is
        // pushed.
        var destination = getSceneData() ?: return
        if (causeType == JGOCauseType.CT_TTL) {
            // This is an action's TTL expiring -- only allow it to do so if
            // the scene is the same as navigating would bring us to
            val currentScene = context.sceneRoot.rootScene
            val nextScene = destination
            // A null root scene does not block the refresh; only a root whose sceneId or contentId
            // differs from the destination's templateId or contentId ends the TTL run here.
            if (currentScene != null &&
                (currentScene.sceneId != nextScene.templateId || currentScene.contentId != nextScene.contentId)
            ) {
                context.logger.info("JGOADNavigation") { "Root scene changed, ignoring TTL refresh" }
                return
            }
            val scene = context.sceneStack.peekOrNull()
            // When the stack's top matches the destination by isSameScene, that existing
            // object is passed to navigate instead of the freshly built Destination.
            if (scene != null && scene.isSameScene(destination)) {
                destination = scene
            }
        }

        // An absent pop value is passed as 0.
        context.sceneStack.push(
            destination,
            context,
            causeType,
            box,
            params.pop ?: 0
        )
    }

    /**
     * The scene id must pass isValidSceneId; the content id falls back to the box's scene content
     * id, so a null param contentId with a box scene content id C yields a destination with C.
     */
    private fun getSceneData(): SceneData? = if (params.sceneId?.let { JGOSceneTemplate.isValidSceneId(it) } == true) {
        sceneDataOf(
            params.sceneId!!,
            params.contentId ?: box?.scene?.contentId,
            params.transition
        )
    } else {
        null
    }

    /**
     * When getSceneData is null the dest segment is left out, giving just "NAV>;" followed by the
     * cause name.
     */
    override fun toString(): String {
        val dest = getSceneData()
        val destStr = if (dest != null) ">dest=$dest" else ""
        val causeStr = JGOCauseType.nameOf(causeType)
        return "NAV>$destStr;$causeStr"
    }

    companion object {
        /**
         * A null templateId returns a failure holding a NullPointerException. A cached template is
         * returned only when the downloader reports it ready; a missing or not-ready template
         * leads to a fresh fetch.
         */
        internal suspend fun getReadyTemplate(
            templateId: JGOSceneId?,
            action: ActionContext
        ): Result<JGOSceneTemplate> {
            // fail if templateId is null.
            templateId ?: return Result.failure(NullPointerException("templateId is null"))

            // use the cached template if the downloader reports it ready
            action.sceneRepository.getTemplate(templateId)?.takeIf {
                action.sceneDownloader.isTemplateReady(it)
            }?.let { return Result.success(it) }

            // otherwise fetch the template
            return stopServicesAndFetchScene(
                sceneId = templateId,
                action = action
            )
        }

        /**
         * Pending downloader requests are cancelled first, and the fetch result is returned
         * unchanged.
         */
        private suspend fun stopServicesAndFetchScene(
            sceneId: JGOSceneId,
            action: ActionContext
        ): Result<JGOSceneTemplate> {
            // Pending download requests are cancelled before the navigation fetch is issued.
            action.sceneDownloader.cancelRequests()
            return action.sceneDownloader.fetchSceneForNavigationAction(sceneId)
        }

        /**
         * DynamicParams uses these entries as keys into ActionParams, one per Params field.
         */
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
            /**
             * Equality compares all four fields, the same fields hashCode mixes, so equal
             * instances hash alike.
             */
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
             * Null fields contribute 0, and each step multiplies by 31 before adding the next
             * field's hash.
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
         * Each getter reads from the wrapped ActionParams on every call, and the transition is
         * parsed from its string form through JGOTransition.fromString.
         */
        class DynamicParams(private val params: ActionParams) : Params {
            override val transition: JGOTransition?
                get() = JGOTransition.fromString(params[ParamIndex.TRANSITION].asString())

            override val contentId: JGOContentId?
                get() = params[ParamIndex.CONTENT_ID].asContentId()
            override val sceneId: JGOSceneId?
                get() = params[ParamIndex.SCENE_ID].asSceneId()

            override val pop: Int?
                get() = params[ParamIndex.POP].asInt()

            /**
             * Two instances are equal exactly when their wrapped ActionParams are equal, matching
             * hashCode below.
             */
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is DynamicParams) return false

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
