/*
 * Turns a percentage into a box width: that share of the width the box's layout reports, plus the
 * box's widthOffset value. The Percent itself serves as the type.
 */
package com.calreren.sdk.box.params

import com.calreren.sdk.box.Box
import com.calreren.sdk.box.Node
import com.calreren.sdk.parsers.ParserContext

/**
 * Evaluator for box width percentages.
 */
internal data class PercentWidthExpression(val percent: Percent) : TypedParam {
    override val type = percent

    override fun resolve(node: Node, attr: NodeAttribute, ctx: ParserContext): Any {
        val box = node as Box
        val parentWidth = box.layout.widthOf(box, ctx)
        val gap = (box.attributes.widthOffset.getValue(ctx) as Number).toFloat()
        // Example: 25% of a layout width of 320 with an offset of 0 gives 0 + 0.25 * 320 = 80.
        return gap + (percent.value / 100f) * parentWidth
    }

    override fun toString(): String = "PercentExpression(percent=$percent)"
}
