package com.calreren.sdk.box

import com.calreren.sdk.parsers.ParserContext

/**
 * A null box counts as top level. Walking upward, this is false once any box fails to match the
 * DEFAULT context or isn't its pager's current page.
 */
internal tailrec fun Box?.isTopLevel(): Boolean {
    if (this == null) return true
    if (!matches(ParserContext.DEFAULT)) return false
    val pager = parentPager
    // The comparison uses identity, so the current page must be this very instance.
    if (pager != null && pager.currentPage.evaluateDefault() as Box? !== this) return false
    return (parent as? Box).isTopLevel()
}

/**
 * Returns the width inside the node's own padding. A size already in context.sizes wins. Otherwise
 * percent widths recurse into the parent.
 */
internal fun resolveWidth(node: Node, context: ParserContext, forNode: Box?): Float {
    return if(node is Box) {
        val resolvedWidth = context.sizes[node]
        if(resolvedWidth != null) {
            val padding = node.padding
            resolvedWidth -
                (padding.paddingLeft.evaluate(context) as Number).toFloat() -
                (padding.paddingRight.evaluate(context) as Number).toFloat()
        } else {
            // Example: parent gives 400 and Percent 50 gives 200. With paddingParams 10+10 and
            // padding 8+8, the result passed to layoutWidth is 200 − 20 − 16 = 164. The else
            // branch returns at once and skips all padding subtraction.
            val width = when (val w = node.dimensions.width.computed?.type) {
                is PercentType -> resolveWidth(node.parent, context, node)
                is Percent -> resolveWidth(node.parent, context, node) * (w.value / 100f)
                else -> return node.measureWidth(forNode, context)
            }
            val parentPadding = node.paddingParams
            val borderSubtract = width -
                (parentPadding.paddingLeft.evaluate(context) as Number).toFloat() -
                (parentPadding.paddingRight.evaluate(context) as Number).toFloat()

            val padding = node.padding
            node.layoutWidth(
                context,
                borderSubtract -
                    (padding.paddingLeft.evaluate(context) as Number).toFloat() -
                    (padding.paddingRight.evaluate(context) as Number).toFloat(),
                forNode,
            )
        }
    } else node.measureWidth(forNode, context)
}

/**
 * A size already in context.sizes wins, minus the node's own padding.
 */
internal fun resolveHeight(node: Node, context: ParserContext, forNode: Box?): Float {
    return if(node is Box) {
        val resolvedHeight = context.sizes[node]
        if(resolvedHeight != null) {
            val padding = node.padding
            val paddingLeft = (padding.paddingLeft.evaluate(context) as Number).toFloat()
            val paddingRight = (padding.paddingRight.evaluate(context) as Number).toFloat()
            resolvedHeight - paddingLeft - paddingRight
        } else when(val w = node.dimensions.width.computed?.type) {
            is Percent -> {
                // Example: a Percent of 25 against a parent result of 600 gives 150, less the two
                // paddingParams values.
                val parentHeight = resolveHeight(node.parent, context, node)
                val parentHeightPercent = w.value / 100f * parentHeight
                val paddingParams = node.paddingParams
                val paddingLeft = (paddingParams.paddingLeft.evaluate(context) as Number).toFloat()
                val paddingRight = (paddingParams.paddingRight.evaluate(context) as Number).toFloat()
                parentHeightPercent - paddingLeft - paddingRight
            }
            else -> node.measureWidth(forNode, context)
        }
    } else node.measureWidth(forNode, context)
}
