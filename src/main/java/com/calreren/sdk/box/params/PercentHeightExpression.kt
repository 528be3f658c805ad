/*
 * Turns a percentage into a box height: that share of the height the box's layout reports, plus
 * the box's heightOffset value. The Percent itself serves as the type.
 */
package com.calreren.sdk.box.params

import com.calreren.sdk.box.Box
import com.calreren.sdk.box.Node
import com.calreren.sdk.parsers.ParserContext

/**
 * Evaluator for box Height percentages.
 */
internal data class PercentHeightExpression(val percent: Percent) : TypedParam {
    override val type = percent

    override fun resolve(node: Node, attr: NodeAttribute, ctx: ParserContext): Any {
        val box = node as Box
        val parentHeight = box.layout.heightOf(box, ctx)
        val gap = (box.attributes.heightOffset.getValue(ctx) as Number).toFloat()
        // Example: 50% of a layout height of 400 with an offset of 8 gives 8 + 0.5 * 400 = 208.
        return gap + (percent.value / 100f) * parentHeight
    }

    override fun toString(): String = "PercentExpression(percent=$percent)"
}
