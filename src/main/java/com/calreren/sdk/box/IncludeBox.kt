/*
 * Embeds another scene inside this box. The include and contentId attributes name the scene and
 * its content, and the built Scene is held in the local includedSceneInstance attribute. On
 * construction, the template is looked up in the scene repository for the active property code,
 * and a Scene is built with this box as its parent. When include or contentId change, a
 * REPLACE_INCLUDE action is queued; renderScene installs a new Scene, records its transition and
 * destroys the old one. Child-box queries and sibling lookups see only the included scene's layout
 * root, and release destroys the included scene.
 */
package com.calreren.sdk.box

import com.calreren.sdk.actiondata.ActionData
import com.calreren.sdk.actiondata.JGOActionType
import com.calreren.sdk.actiondata.JGOCauseType
import com.calreren.sdk.box.params.AttributeValueType
import com.calreren.sdk.box.params.CoercedValueType
import com.calreren.sdk.box.params.JGONodeAttributeKey
import com.calreren.sdk.box.params.JGONodeAttributeKey.BOX_INCLUDE
import com.calreren.sdk.box.params.JGONodeAttributeKey.BOX_INCLUDED_SCENE_INSTANCE
import com.calreren.sdk.box.params.JGONodeAttributeKey.BOX_INCLUDE_CONTENTID
import com.calreren.sdk.box.params.JGONodeAttributeKey.BOX_INCLUDE_PARAMS
import com.calreren.sdk.box.params.JGOTransition
import com.calreren.sdk.box.params.NodeAttribute
import com.calreren.sdk.box.params.SceneData
import com.calreren.sdk.network.models.JGOActionModel
import com.calreren.sdk.network.models.JGOIncludeBoxModel
import com.calreren.sdk.parsers.ParserContext
import com.calreren.sdk.ui.PasswordNodeMarker
import com.calreren.sdk.ui.UiNodeMarker

class IncludeBox internal constructor(
    parameters: Parameters,
) : Box(parameters), PasswordNodeMarker {

    val includeId: NodeAttribute = createAttribute(
        parameters = (parameters.spec as JGOIncludeBoxModel).include,
        key = BOX_INCLUDE,
        type = AttributeValueType.StringType,
        defaultValue = null
    )

    val contentId: NodeAttribute = createAttribute(
        parameters = (parameters.spec as JGOIncludeBoxModel).contentId,
        key = BOX_INCLUDE_CONTENTID,
        type = AttributeValueType.StringType,
        defaultValue = null
    )

    val params: NodeAttribute = createAttribute(
        parameters = (parameters.spec as JGOIncludeBoxModel).params,
        key = BOX_INCLUDE_PARAMS,
        type = AttributeValueType.AnyType,
        defaultValue = null
    )

    val includedSceneInstance: NodeAttribute = createLocalAttribute(
        BOX_INCLUDED_SCENE_INSTANCE,
        type = CoercedValueType(null, GenericType<Scene>()),
        defaultValue = null
    )

    private var transition: JGOTransition? = null

    /** The transition the included scene was last replaced with (REPLACE_INCLUDE); null before. */
    val sceneTransition: JGOTransition? get() = transition

    init {
        val sceneRepository = scene.context.sceneRepository

        // With no include id, createIncludedScene returns null and the attribute starts null. A
        // missing template still yields a Scene with a null model.
        includedSceneInstance.updateValue(
            createIncludedScene(
                sceneRepository.findTemplate(getIncludedSceneId(), sceneRepository.deviceSettings.activePropertyCode)
            ),
            false
        )
    }

    override fun onAttributeChanged(key: JGONodeAttributeKey, value: Boolean) {
        when (key) {
            BOX_INCLUDE, BOX_INCLUDE_CONTENTID -> {
                // If getIncludedSceneId returns null, no action is queued and the current scene
                // stays.
                getIncludedSceneId()?.let {
                    // Its arguments: scene id, content id, transition (none), the include box to change.
                    val values = listOf(JGOActionType.REPLACE_INCLUDE.jsonName, it.value, getIncludedContentId()?.toString(), null, this)
                    // The replacement runs later through the action queue, not inside this
                    // callback.
                    scene.context.actionQueue.enqueue(
                        ActionData(this, JGOActionModel(values), JGOCauseType.CT_UNKNOWN, JGOActionType.REPLACE_INCLUDE)
                    )
                }
            }

            else -> super.onAttributeChanged(key, value)
        }
    }

    /** The scene TTL monitor's name for [getIncludedSceneId]: the scene this box is to show. */
    fun targetSceneId(): JGOSceneId? = getIncludedSceneId()

    fun onLoaded() {
        getIncludedScene()?.detach()
    }

    override fun findSiblingScene(context: ParserContext, name: String): Box? {
        // Only the included scene's layout root is checked, by exact name; deeper boxes are not
        // searched.
        return (includedSceneInstance.evaluate(context) as Scene?)?.layoutRoot?.takeIf { it.name == name }
    }

    override fun addChild(view: UiNodeMarker) {
        // Views are bound to this box itself rather than to the included scene.
        bindView(this, view)
    }

    override fun release() {
        disposeScene(getIncludedScene())
        super.release()
    }

    fun getIncludedSceneId(): JGOSceneId? =
        JGOSceneId.fromString(this.includeId.evaluateDefault() as String?)

    fun getIncludedContentId(): JGOContentId? =
        JGOContentId.fromString(this.contentId.evaluateDefault() as String?)

    fun getIncludedScene(): Scene? =
        this.includedSceneInstance.evaluateDefault() as Scene?

    fun createIncludedScene(template: JGOSceneTemplate?): Scene? {
        val templateId = getIncludedSceneId() ?: return null

        val contentId = getIncludedContentId()
        val instance = Scene(
            model = template,
            templateId = templateId,
            contentRef = contentId,
            context = scene.context,
            parent = this
        )

        // The scene currently held is destroyed here, before the caller stores the returned
        // instance. During init nothing is held yet, so nothing is destroyed.
        disposeScene(getIncludedScene())
        return instance
    }

    /**
     * Shows [to], built from [template], in place of the included scene, with [to]'s transition
     * (REPLACE_INCLUDE); the previous scene is destroyed once the new one is built.
     */
    fun renderScene(to: SceneData, template: JGOSceneTemplate) {
        val previous = getIncludedScene()
        transition = to.transition
        // The new scene takes its template id from the template and its content ref from to.
        includedSceneInstance.updateValue(Scene(model = template, templateId = template.sceneId, contentRef = to.contentId, context = scene.context, parent = this), true)
        // The old scene is destroyed only after the new one is stored, so the attribute never
        // points at a destroyed scene.
        disposeScene(previous)
    }

    /**
     * Yields at most one box, the included layout root, whatever recursive and
     * includeInvisibleNodes are.
     */
    override fun getChildBoxes(
        parserContext: ParserContext,
        recursive: Boolean,
        includeInvisibleNodes: Boolean
    ): Sequence<Box> = (includedSceneInstance.evaluate(parserContext) as Scene?)?.let { scene ->
        scene.layoutRoot?.let { sequenceOf(it) }
    } ?: emptySequence()

    override fun getAttribute(attrKey: JGONodeAttributeKey): NodeAttribute? = when (attrKey) {
        BOX_INCLUDE -> includeId
        BOX_INCLUDE_CONTENTID -> contentId
        BOX_INCLUDED_SCENE_INSTANCE -> includedSceneInstance
        BOX_INCLUDE_PARAMS -> params
        else -> super.getAttribute(attrKey)
    }

    companion object {
        /**
         * A null scene is ignored.
         */
        private fun disposeScene(sceneInstance: Scene?) {
            sceneInstance?.destroy()
        }
    }
}
