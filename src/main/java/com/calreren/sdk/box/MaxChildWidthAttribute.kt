package com.calreren.sdk.box

import com.calreren.sdk.box.params.AttributeType
import com.calreren.sdk.box.params.AttributeValueType
import com.calreren.sdk.box.params.ChildDependentType
import com.calreren.sdk.box.params.NodeAttribute
import com.calreren.sdk.box.params.TypedParam
import com.calreren.sdk.parsers.ParserContext

/**
 * Returns the largest x extent among this box's children, or the float type's default value when
 * there is none.
 */
internal object MaxChildWidthAttribute : TypedParam<Box> {
    override val type: AttributeType
        get() = ChildDependentType
    override fun resolve(box: Box, attr: NodeAttribute, context: ParserContext): Any {
        // Children whose extentX is null are skipped. With no children left, the FLOAT type
        // default is returned.
        val value = box.children(context)
            .filter { child -> (child as Box).frame.extentX.evaluate(context) != null }
            .maxOfOrNull { ((it as Box).frame.extentX.evaluate(context) as Number).toFloat() }
        return value ?: (AttributeValueType.FLOAT.defaultValue as Number).toFloat()
    }
}
