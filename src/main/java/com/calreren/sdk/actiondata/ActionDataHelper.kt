package com.calreren.sdk.actiondata

import com.calreren.sdk.box.params.SceneData
import com.calreren.sdk.util.JsonUtils

/** What the actions' arguments and scene destinations share. */
object ActionDataHelper {
    /** An argument as a whole number, null when it is not one (the MTS integration reads codes). */
    @JvmStatic
    fun getInteger(payload: ActionPayload): Int? = payload.asInt()

    /** The same template and the same content; a scene without content matches only another without. */
    @JvmStatic
    fun isSameScene(scene: SceneData, other: SceneData?): Boolean =
        other != null && scene.templateId == other.templateId && scene.contentId == other.contentId

    /** The destination as a JSON object of its scene, content, transition and params. */
    @JvmStatic
    fun toJson(scene: SceneData): String = JsonUtils.toJson(
        mapOf(
            "sceneId" to scene.templateId?.value,
            "contentId" to scene.contentId?.toString(),
            "transition" to scene.transition?.name,
            "params" to scene.params?.value,
        )
    ).toString()
}
