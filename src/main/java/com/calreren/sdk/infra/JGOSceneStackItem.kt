/*
 * Holds one scene stack entry in a serializable form. Built from SceneData, it copies the template
 * id as a string, along with the content id, transition and params. The SceneData getters rebuild
 * the id from that string. Its data map starts empty, and boxes add what they save to it by key.
 */
package com.calreren.sdk.infra

import com.calreren.sdk.actiondata.ActionDataHelper
import com.calreren.sdk.box.BoxValue
import com.calreren.sdk.box.ContentId
import com.calreren.sdk.box.JGOSceneId
import com.calreren.sdk.box.params.JGOTransition
import com.calreren.sdk.box.params.SceneData
import com.calreren.sdk.network.models.JGOValueModel
import kotlinx.serialization.Serializable

/** An entry of the scene stack, persisted with it: the scene, and what its boxes saved by key. */
@Serializable
class JGOSceneStackItem private constructor(
    private val sceneId: String?,
    private val content: ContentId?,
    private val sceneTransition: JGOTransition?,
    private val sceneParams: JGOValueModel?,
    val data: MutableMap<String, BoxValue?> = mutableMapOf(),
) : SceneData {
    /**
     * The template id is stored as its string value so that it serializes; a null id stays null.
     */
    constructor(scene: SceneData) : this(scene.templateId?.value, scene.contentId, scene.transition, scene.params)

    override fun getTemplateId(): JGOSceneId? = JGOSceneId.fromString(sceneId)
    override fun getContentId(): ContentId? = content
    override fun getTransition(): JGOTransition? = sceneTransition
    override fun getParams(): JGOValueModel? = sceneParams
    override fun isSameScene(other: SceneData?): Boolean = ActionDataHelper.isSameScene(this, other)
    override fun toJson(): String = ActionDataHelper.toJson(this)
    /**
     * Params and data are left out of the string, so items that differ only in those print alike.
     */
    override fun toString(): String = "JGOSceneStackItem(templateId=$sceneId, contentId=$content, transition=$sceneTransition)"
}
