/*
 * Builds navigation breadcrumbs from the top item of a scene stack. The secondary constructor
 * fixes the type to NAVIGATION and copies only the non-null scene fields into the string map,
 * which metadata returns as the same map.
 */
package com.calreren.sdk.infra

data class Breadcrumb(
    val type: Type,
    val data: Map<String, String>,
) {
    constructor(
        topScene: JGOSceneStackItem,
        stackSize: Int?,
    ) : this(
        Type.NAVIGATION,
        dataOf(topScene, stackSize),
    )

    /** What the breadcrumb tells of. */
    enum class Type { NAVIGATION }

    /** What the crash reporter shows with the breadcrumb. */
    val metadata: Map<String, Any> get() = data

    companion object {
        private fun dataOf(
            topScene: JGOSceneStackItem,
            stackSize: Int?
        ): Map<String, String> {
            val data = mutableMapOf<String, String>()
            topScene.contentId?.value?.let { data["contentId"] = it }
            topScene.templateId?.value?.let { data["templateId"] = it }
            topScene.transition?.name?.let { data["transition"] = it }
            // stackSize is stored as decimal text, and a null size leaves the key out.
            stackSize?.let { data["stackSize"] = it.toString() }
            return data
        }
    }
}
