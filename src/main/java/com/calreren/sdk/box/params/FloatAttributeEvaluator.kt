/*
 * Resolves to another attribute's evaluated value cast to Float, ignoring the node and attribute
 * passed in; its type follows that attribute's evaluator, else FLOAT.
 */
package com.calreren.sdk.box.params

import com.calreren.sdk.box.Node
import com.calreren.sdk.parsers.ParserContext

internal class FloatAttributeEvaluator(
    private val attribute: NodeAttribute,
) : TypedParam {
    override fun resolve(node: Node, attr: NodeAttribute, context: ParserContext): Any =
        (attribute.evaluate(context) as Float)

    override val type: AttributeType = attribute.evaluator?.type ?: AttributeType.FLOAT
}
