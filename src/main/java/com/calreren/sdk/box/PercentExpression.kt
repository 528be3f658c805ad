/*
 * Resolves a percentage against a box's evaluated layout size as percent.value / 100 times that
 * size, so 25 percent of 200 gives 50F. The Percent itself serves as the attribute type.
 */
package com.calreren.sdk.box

import com.calreren.sdk.box.params.AttributeType
import com.calreren.sdk.box.params.NodeAttribute
import com.calreren.sdk.box.params.Percent
import com.calreren.sdk.box.params.TypedParam
import com.calreren.sdk.parsers.ParserContext

internal data class PercentExpression(val percent: Percent) : TypedParam {
    override val type: AttributeType get() = percent
    override fun resolve(node: Node, attr: NodeAttribute, parser: ParserContext): Any? {
        val baseSize = ((node as Box).layout.size.evaluate(parser) as Number).toFloat()
        return (percent.value / 100F) * baseSize
    }
}
