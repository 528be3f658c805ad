/*
 * Resolves to half of the box's own measured size, declaring a self-dependent type because the
 * value comes from the box's frame.
 */
package com.calreren.sdk.box

import com.calreren.sdk.box.params.AttributeType
import com.calreren.sdk.box.params.NodeAttribute
import com.calreren.sdk.box.params.SelfDependentType
import com.calreren.sdk.box.params.TypedParam
import com.calreren.sdk.parsers.ParserContext

/**
 * Half of the box's measured size.
 */
internal object HalfSizeAttribute : TypedParam<Box> {
    override val type: AttributeType
        get() = SelfDependentType
    override fun resolve(box: Box, attr: NodeAttribute, context: ParserContext): Any {
        // measuredSize must evaluate to a Number; the division is done in floats, so 5 gives 2.5f
        // and 120 gives 60f.
        return (box.frame.measuredSize.evaluate(context) as Number).toFloat() / 2
    }
}
