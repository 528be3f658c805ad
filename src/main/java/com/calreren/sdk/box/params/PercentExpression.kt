package com.calreren.sdk.box.params

import com.calreren.sdk.box.Box
import com.calreren.sdk.box.Node
import com.calreren.sdk.box.resolveHeight
import com.calreren.sdk.box.resolveWidth
import com.calreren.sdk.parsers.ParserContext
import kotlin.math.max

/**
 * A bound given as a percentage of what the parent offers: the width for the intrinsic left and
 * width, the height for the intrinsic top and height.
 */
internal data class PercentExpression(val percent: Percent) : TypedParam {
    override val type: AttributeType get() = percent
    override fun resolve(
        box: Node,
        attr: NodeAttribute,
        context: ParserContext
    ): Any {
        box as Box
        val vertical = attr.key == JGONodeAttributeKey.BOX_BOUNDS_INTRINSIC_HEIGHT || attr.key == JGONodeAttributeKey.BOX_BOUNDS_INTRINSIC_TOP
        val baseSize = if (vertical) resolveHeight(box.parent, context, box) else resolveWidth(box.parent, context, box)
        // A left or top is the share itself: 25% of 200 gives 50.
        if (attr.key == JGONodeAttributeKey.BOX_BOUNDS_INTRINSIC_LEFT || attr.key == JGONodeAttributeKey.BOX_BOUNDS_INTRINSIC_TOP) {
            return (percent.value / 100) * baseSize
        }
        // Percent of the base size minus start and end padding, floored at 0. 50% of 200 with 8+8
        // padding gives 84; 5% of 200 gives 10-16, so 0.
        val multiplied = (percent.value / 100) * baseSize
        val padding = box.padding
        return max(
            0.0f,
            multiplied
                - ((if (vertical) padding.paddingTop else padding.paddingLeft).evaluate(context) as Number).toFloat()
                - ((if (vertical) padding.paddingBottom else padding.paddingRight).evaluate(context) as Number).toFloat()
        )
    }
}
