package com.calreren.sdk.box.params

import com.calreren.sdk.box.Box
import com.calreren.sdk.parsers.ParserContext
import kotlin.math.max

internal data class PercentExpression(val percent: Percent) : TypedParam<Box> {
    override val type: AttributeType get() = percent
    override fun resolve(
        box: Box,
        attr: NodeAttribute,
        context: ParserContext?
    ): Dynamic {
        val baseSize = box.layout.resolveSize(box = box, context = context)
        // Percent of the base size minus start and end padding, floored at 0. 50% of 200 with 8+8
        // padding gives 84; 5% of 200 gives 10-16, so 0.
        val multiplied = (percent.percent.toFloat() / 100) * baseSize
        return max(
            0.0f,
            multiplied
                - box.padding.start.evaluate(context)
                - box.padding.end.evaluate(context)
        )
    }
}
