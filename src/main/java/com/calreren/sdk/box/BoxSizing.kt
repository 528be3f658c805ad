/*
 * Resolves box sizes for layout. isTopLevel walks up the parent chain. resolveWidth and
 * resolveHeight turn one of three things into an inner size: an override stored in the context, a
 * percent of the parent's resolved size, or the node's own measurement. A percent size recurses
 * through parent until an override or a measurement gives a number, and a parent that is not a Box
 * answers with its own measure.
 */
package com.calreren.sdk.box

import com.calreren.sdk.box.params.Percent
import com.calreren.sdk.parsers.ParserContext

/**
 * True only when this box and every Box ancestor is visible under the default context. Wherever a
 * parent is a PagerBox, the child must also be that pager's current page. The walk ends with true
 * once the parent is not a Box.
 */
internal tailrec fun Box?.isTopLevel(): Boolean {
    if (this == null) return true
    if (!isVisible(ParserContext.DEFAULT)) return false
    val pager = parent as? PagerBox
    if (pager != null && pager.currentPage.evaluateDefault() as Box? !== this) return false
    return (parent as? Box).isTopLevel()
}

internal fun resolveWidth(node: BoxParent, context: ParserContext, forNode: Box?): Float {
    return if(node is Box) {
        val resolvedWidth = context.overrides[node]
        // An override counts as the outer width, so only the left and right padding are taken off
        // it.
        if(resolvedWidth != null) {
            val padding = node.padding
            resolvedWidth -
                (padding.paddingLeft.evaluate(context) as Number).toFloat() -
                (padding.paddingRight.evaluate(context) as Number).toFloat()
        } else {
            // Percent example: a parent of 400 at 50% gives 200. Borders of 1 and 1 leave 198, and
            // padding of 8 and 8 leaves 182 for layoutWidth. Any other width type returns the
            // node's measureWidth straight from the function.
            val width = when (val w = node.attributes.width.evaluator?.type) {
                is Percent -> resolveWidth(node.parent, context, node) * (w.value / 100f)
                else -> return node.measureWidth(forNode, context)
            }
            val parentPadding = node.borders
            val borderSubtract = width -
                (parentPadding.borderLeftWidth.evaluate(context) as Number).toFloat() -
                (parentPadding.borderRightWidth.evaluate(context) as Number).toFloat()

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

internal fun resolveHeight(node: BoxParent, context: ParserContext, forNode: Box?): Float {
    return if(node is Box) {
        val resolvedHeight = context.overrides[node]
        if(resolvedHeight != null) {
            val padding = node.padding
            val paddingTop = (padding.paddingTop.evaluate(context) as Number).toFloat()
            val paddingBottom = (padding.paddingBottom.evaluate(context) as Number).toFloat()
            resolvedHeight - paddingTop - paddingBottom
        } else when(val w = node.attributes.height.evaluator?.type) {
            is Percent -> {
                // Percent example: a parent height of 300 at 50% gives 150, and top and bottom
                // border widths of 2 each leave 146, which is returned as is.
                val parentHeight = resolveHeight(node.parent, context, node)
                val parentHeightPercent = w.value / 100f * parentHeight
                val paddingParams = node.borders
                val paddingTop = (paddingParams.borderTopWidth.evaluate(context) as Number).toFloat()
                val paddingBottom = (paddingParams.borderBottomWidth.evaluate(context) as Number).toFloat()
                parentHeightPercent - paddingTop - paddingBottom
            }
            else -> node.measureHeight(forNode, context)
        }
    } else node.measureHeight(forNode, context)
}
