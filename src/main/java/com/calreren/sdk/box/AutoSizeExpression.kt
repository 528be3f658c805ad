package com.calreren.sdk.box

import com.calreren.sdk.box.params.AttributeType
import com.calreren.sdk.box.params.DimensionType
import com.calreren.sdk.box.params.NodeAttribute
import com.calreren.sdk.box.params.TypedParam
import com.calreren.sdk.parsers.ParserContext

/**
 * Dimension-typed param whose value is the box's auto size, evaluated afresh in the given context
 * on each resolve.
 */
internal object AutoSizeExpression : TypedParam<Box> {
    override val type: AttributeType get() = DimensionType
    override fun resolve(
        box: Box,
        attr: NodeAttribute,
        context: ParserContext?
    ): Dynamic = box.sizing.autoSize.evaluate(context)
}
