/*
 * Decides cross-axis stretch for children of a JGOFlexBox, and any other parent gives false. In
 * the horizontal case the answer can depend on the parent's own stretch.
 */
package com.calreren.sdk.box

import com.calreren.sdk.parsers.ParserContext

/*
 * Whether an item should be stretched to fill the container cross-axis
 */
object FlexStretch {
    fun Box.isStretched(context: ParserContext): Boolean {
        val parent = parent
        if (parent !is JGOFlexBox) return false
        val mainAxis = parent.direction.evaluate(context) as JGOFlexBox.Direction
        val layoutAttrs = layoutAttributes as JGOFlexBox.ChildLayoutAttributes

        // Horizontal main axis: grow defaults to 0 only when the parent scrolls horizontally. If
        // flexGrow is also 0 there is no stretch. Otherwise the box stretches, unless the parent's
        // height is PercentType, which defers to the parent.
        if (!mainAxis.isVertical) {
            val defaultGrow = if (mainAxis.isVertical && parent.scrollDirection().includesVertical ||
                !mainAxis.isVertical && parent.scrollDirection().includesHorizontal) 0f else 1f
            val grow = (layoutAttrs.flexGrow.evaluate(context) as Number).toDouble().toFloat()
            if (defaultGrow == 0f && grow == 0f) return false

            // if the parent's height is sized by the tree, the parent must itself be stretched
            val sizedByTree = parent.dimensions.height.computed?.type == PercentType
            if(sizedByTree) {
                return parent.isStretched(context)
            } else return true
        } else {
            // Vertical main axis: needs STRETCH from either alignSelf or the parent's alignItems,
            // then stretches unless the width type is Percent.DEFAULT.
            val width = dimensions.width
            if (layoutAttrs.alignSelf.evaluate(context) != JGOFlexBox.ChildLayoutAttributes.AlignSelf.STRETCH &&
                parent.alignItems.evaluate(context) != JGOFlexBox.AlignItems.STRETCH) return false
            return width.computed?.type != Percent.DEFAULT
        }
    }
}
