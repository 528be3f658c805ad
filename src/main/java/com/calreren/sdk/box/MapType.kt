/*
 * Resolves a map-typed attribute on a JGOFlexBox by measuring its content within its inner width
 * and height, with no fixed items per row. It returns the second value of the measured pair, and a
 * node of any other type makes the cast throw.
 */
package com.calreren.sdk.box

import com.calreren.sdk.box.params.AttributeType
import com.calreren.sdk.box.params.MapAttributeType
import com.calreren.sdk.box.params.NodeAttribute
import com.calreren.sdk.box.params.TypedParam
import com.calreren.sdk.parsers.ParserContext

object MapType : TypedParam {
    override val type: AttributeType
        get() = MapAttributeType

    override fun resolve(node: AttributeHost, attr: NodeAttribute, context: ParserContext): Any {
        node as JGOFlexBox
        return node.measureContent(
            parentWidth = node.dimensions.innerWidth.evaluate(context) as Float?,
            parentHeight = node.dimensions.innerHeight.evaluate(context) as Float?,
            context = context,
            itemsPerRow = null
        ).second
    }
}
