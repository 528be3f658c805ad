package com.calreren.sdk.network

import com.calreren.sdk.box.JGOSceneId
import com.calreren.sdk.box.JGOSceneTemplate
import com.calreren.sdk.box.params.AttributeType
import com.calreren.sdk.box.params.CaretUtils
import com.calreren.sdk.box.params.JGONodeAttributeKey
import com.calreren.sdk.network.models.BoxModel
import com.calreren.sdk.network.models.JGOIncludeBoxModel
import com.calreren.sdk.network.models.JGOLayoutBoxModel
import com.calreren.sdk.network.models.JGOPagerBoxModel
import com.calreren.sdk.network.models.JGOReplicatorBoxModel
import com.calreren.sdk.persistent.JGOTemplateRepository

/** The scenes a template needs shown with it: those its include boxes name. */
class JGODependencyResolver(private val templates: JGOTemplateRepository) {
    /** The scene ids the include boxes name, and the include expressions, known only once shown. */
    data class Dependencies(val sceneIds: List<JGOSceneId>, val expressions: List<String>)

    fun resolve(template: JGOSceneTemplate): Dependencies {
        val ids = LinkedHashSet<JGOSceneId>()
        val expressions = ArrayList<String>()
        fun visit(box: BoxModel?) {
            when (box) {
                is JGOIncludeBoxModel -> (box.include?.value as? String)?.let { include ->
                    if (AttributeType.isExpression(include, JGONodeAttributeKey.NONE)) expressions += include
                    else JGOSceneId.fromString(CaretUtils.stripCaret(include))?.let(ids::add)
                }
                is JGOLayoutBoxModel -> box.children.forEach(::visit)
                is JGOPagerBoxModel -> box.children.forEach(::visit)
                is JGOReplicatorBoxModel -> visit(box.replicationTemplate)
                else -> {}
            }
        }
        visit(template.rootBox)
        return Dependencies(ids.toList(), expressions)
    }

    /**
     * Whether a scene [template] needs, or one they need in turn, has no valid template kept;
     * [visited] collects the ids looked at, so that a cycle ends.
     */
    fun hasUnresolved(template: JGOSceneTemplate, visited: MutableList<JGOSceneId>): Boolean =
        resolve(template).sceneIds.filter { it !in visited }.any { id ->
            visited += id
            val dependency = templates.getTemplate(id)?.takeIf { templates.validity(it) == JGOSceneTemplate.Validity.VALID }
            dependency == null || hasUnresolved(dependency, visited)
        }
}
