/*
 * Turns a percent into a length: that share of the box's size basis, minus horizontal padding,
 * never below zero.
 */
package com.calreren.sdk.box.params

import com.calreren.sdk.box.Box
import com.calreren.sdk.parsers.ParserContext
import kotlin.math.max

internal data class PercentExpression(
    private val percent: Percent,
) : TypedParam<Box> {
    override val type: AttributeType
        get() = percent

    override fun resolve(
        box: Box,
        attr: NodeAttribute,
        context: ParserContext?,
    ): Any {
        val basis = box.sizeBasis.evaluate(box, context)
        val result = percent.value / 100f * basis
        val padding = box.padding
        // Example: 50 percent of a basis of 200 is 100, and with 10 left and 10 right padding it
        // becomes 80; padding totalling more than 100 clamps the result to 0.
        val adjustedResult = result - padding.paddingLeft.evaluate<Float>(context) - padding.paddingRight.evaluate<Float>(context)

        return max(0f, adjustedResult)
    }
}
