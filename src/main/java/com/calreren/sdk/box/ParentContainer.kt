package com.calreren.sdk.box

import com.calreren.sdk.box.params.AttributeType
import com.calreren.sdk.box.params.JGONodeAttributeKey
import com.calreren.sdk.box.params.NodeAttribute
import com.calreren.sdk.box.params.TypedParam
import com.calreren.sdk.parsers.ParserContext

/** A box that places its children itself: their final bounds come from its layout. */
interface ParentContainer {
    /** The final left, top, width or height ([key]) of [child]. */
    fun childBound(child: Box, key: JGONodeAttributeKey, context: ParserContext): Float
}

/** A final bound taken from the layout of the parent container. */
object ParentLayoutBoundParam : TypedParam {
    override val type: AttributeType get() = AttributeType.FLOAT

    override fun resolve(node: Node, nodeAttribute: NodeAttribute, parserContext: ParserContext): Any {
        val box = node as Box
        return (box.parent as ParentContainer).childBound(box, nodeAttribute.key, parserContext)
    }
}
