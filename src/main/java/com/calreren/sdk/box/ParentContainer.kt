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

/** Where a container placed a child, in the container's content area, and the child's size. */
class ChildBounds(val left: Float, val top: Float, val width: Float, val height: Float) {
    fun bound(key: JGONodeAttributeKey): Float = when (key) {
        JGONodeAttributeKey.BOX_BOUNDS_LEFT -> left
        JGONodeAttributeKey.BOX_BOUNDS_TOP -> top
        JGONodeAttributeKey.BOX_BOUNDS_WIDTH -> width
        else -> height
    }
}

internal fun NodeAttribute.floatValue(context: ParserContext): Float = (evaluate(context) as Number).toFloat()

/** The paddings and borders of [box] across its width, or its height: what its content size leaves out. */
internal fun edges(box: Box, width: Boolean, context: ParserContext): Float =
    if (width) {
        box.padding.paddingLeft.floatValue(context) + box.padding.paddingRight.floatValue(context) +
            box.borders.borderLeftWidth.floatValue(context) + box.borders.borderRightWidth.floatValue(context)
    } else {
        box.padding.paddingTop.floatValue(context) + box.padding.paddingBottom.floatValue(context) +
            box.borders.borderTopWidth.floatValue(context) + box.borders.borderBottomWidth.floatValue(context)
    }
