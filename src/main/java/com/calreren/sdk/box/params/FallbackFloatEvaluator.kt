package com.calreren.sdk.box.params

import com.calreren.sdk.box.Box
import com.calreren.sdk.box.Node
import com.calreren.sdk.parsers.ParserContext

internal class FallbackFloatEvaluator(
    private val fallback: TypedParam?,
    private val defaultValue: Float,
) : TypedParam {
    override fun resolve(node: Node, attr: NodeAttribute, context: ParserContext): Any {
        node as Box
        // A box that is not displayed always resolves to the UFloat default. A displayed one uses
        // the fallback, or defaultValue when there is none or it gives no number.
        return if (node.isDisplayed(context)) {
            if (fallback != null) (fallback.resolve(node, attr, context) as? Number)?.toFloat() ?: defaultValue else defaultValue
        } else {
            (AttributeValueType.uFloatType.default as Number).toFloat()
        }
    }

    override val type: AttributeType get() = fallback?.type ?: AttributeType.FLOAT
}
