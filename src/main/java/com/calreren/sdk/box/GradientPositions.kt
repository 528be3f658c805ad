package com.calreren.sdk.box

import com.calreren.sdk.box.params.AttributeType
import com.calreren.sdk.box.params.AutoSizeType
import com.calreren.sdk.box.params.HalfSizeType
import com.calreren.sdk.box.params.JGONodeAttributeKey
import com.calreren.sdk.box.params.NodeAttribute
import com.calreren.sdk.box.params.Percent
import com.calreren.sdk.box.params.TypedParam
import com.calreren.sdk.box.params.ZeroSizeType
import com.calreren.sdk.parsers.ParserContext

/** A point of a box, in its own coordinates. */
data class Point(val x: Float, val y: Float)

/** The name the radial gradient's parameters give a point (its centre). */
typealias Offset = Point

/** The width of [box], or its height for the attribute GRADIENTBOX_START_Y. */
private fun extent(box: Box, attr: NodeAttribute, context: ParserContext): Float =
    (if (attr.key == JGONodeAttributeKey.GRADIENTBOX_START_Y) box.attributes.height else box.attributes.width)
        .evaluate(context).let { (it as Number).toFloat() }

/** Gradient centre "right"/"bottom": the far edge of the box. */
object AutoSizeRadius : TypedParam {
    override val type: AttributeType get() = AutoSizeType

    override fun resolve(node: Node, nodeAttribute: NodeAttribute, parserContext: ParserContext): Any =
        extent(node as Box, nodeAttribute, parserContext)
}

/** Gradient centre "center"/"middle": half the box. */
object HalfSizeRadius : TypedParam {
    override val type: AttributeType get() = HalfSizeType

    override fun resolve(node: Node, nodeAttribute: NodeAttribute, parserContext: ParserContext): Any =
        extent(node as Box, nodeAttribute, parserContext) / 2
}

/** Gradient centre "left"/"top": the near edge. */
object ZeroSizeRadius : TypedParam {
    override val type: AttributeType get() = ZeroSizeType

    override fun resolve(node: Node, nodeAttribute: NodeAttribute, parserContext: ParserContext): Any = 0f
}

/** Gradient centre "30%": that share of the box. */
data class PercentRadius(val percent: Percent) : TypedParam {
    override val type: AttributeType get() = percent

    override fun resolve(node: Node, nodeAttribute: NodeAttribute, parserContext: ParserContext): Any =
        percent.value / 100f * extent(node as Box, nodeAttribute, parserContext)
}
