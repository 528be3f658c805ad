/*
 * Resolves to half a box's evaluated layout size as a float, so a size of 120 gives 60F; the node
 * must be a Box whose size evaluates to a Number.
 */
package com.calreren.sdk.box

import com.calreren.sdk.box.params.AttributeType
import com.calreren.sdk.box.params.FloatValueType
import com.calreren.sdk.box.params.NodeAttribute
import com.calreren.sdk.box.params.TypedParam
import com.calreren.sdk.parsers.ParserContext

internal object HalfValueExpression : TypedParam {
    override val type: AttributeType get() = FloatValueType
    override fun resolve(node: Node, attr: NodeAttribute, parser: ParserContext): Any? {
        return ((node as Box).layout.size.evaluate(parser) as Number).toFloat() / 2
    }
}
