/*
 * Resolves a box parameter to the float 0 for any box, attribute and context, and declares the
 * constant attribute type rather than a self-, child- or content-dependent one.
 */
package com.calreren.sdk.box

import com.calreren.sdk.box.params.AttributeType
import com.calreren.sdk.box.params.ConstantType
import com.calreren.sdk.box.params.NodeAttribute
import com.calreren.sdk.box.params.TypedParam
import com.calreren.sdk.parsers.ParserContext

/**
 * Always zero.
 */
internal object ZeroSizeAttribute : TypedParam<Box> {
    override val type: AttributeType
        get() = ConstantType
    override fun resolve(box: Box, attr: NodeAttribute, context: ParserContext): Any {
        return 0f
    }
}
