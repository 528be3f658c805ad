package com.calreren.sdk.box.params

import com.calreren.sdk.box.AutoSizeExpression
import com.calreren.sdk.box.Box
import com.calreren.sdk.box.Node
import com.calreren.sdk.box.resolveHeight
import com.calreren.sdk.box.resolveWidth
import com.calreren.sdk.parsers.ParserContext

/** The evaluators of the named values of a box's intrinsic bounds. */
enum class IntrinsicBoundsResolver : ExpressionResolver {
    LEFT, TOP, WIDTH, HEIGHT;

    override fun create(box: Box, type: AttributeType): TypedParam? = when {
        type is Percent -> PercentExpression(type)
        this != WIDTH && this != HEIGHT -> null
        type == AutoSizeType -> AutoSizeExpression
        else -> null
    }
}

/** Paddings given as a percentage take it of the width the parent offers, as in CSS. */
object PaddingResolver : ExpressionResolver {
    override fun create(box: Box, type: AttributeType): TypedParam? =
        if (type is Percent) GrowWidthExpression(type) else null
}

/** [percent] of the width the parent offers the box. */
data class GrowWidthExpression(val percent: Percent) : TypedParam {
    override val type: AttributeType get() = percent

    override fun resolve(node: Node, nodeAttribute: NodeAttribute, parserContext: ParserContext): Any {
        val box = node as Box
        return percent.value / 100f * resolveWidth(box.parent, parserContext, box)
    }
}

/** [percent] of the height the parent offers the box. */
data class GrowHeightExpression(val percent: Percent) : TypedParam {
    override val type: AttributeType get() = percent

    override fun resolve(node: Node, nodeAttribute: NodeAttribute, parserContext: ParserContext): Any {
        val box = node as Box
        return percent.value / 100f * resolveHeight(box.parent, parserContext, box)
    }
}

/**
 * The constraints of a box: inner size (the final size less paddings and borders), outer size
 * (the final size) and extent (the far edge: left or top plus the outer size).
 */
enum class ConstraintParam : TypedParam {
    INNER_WIDTH, INNER_HEIGHT, OUTER_WIDTH, OUTER_HEIGHT, EXTENT_X, EXTENT_Y;

    override val type: AttributeType get() = AttributeType.FLOAT

    override fun resolve(node: Node, nodeAttribute: NodeAttribute, parserContext: ParserContext): Any {
        val box = node as Box
        fun float(attr: NodeAttribute) = (attr.evaluate(parserContext) as Number).toFloat()
        val attrs = box.attributes
        return when (this) {
            INNER_WIDTH -> maxOf(0f, float(attrs.width) - float(box.padding.paddingLeft) - float(box.padding.paddingRight) -
                float(box.borders.borderLeftWidth) - float(box.borders.borderRightWidth))
            INNER_HEIGHT -> maxOf(0f, float(attrs.height) - float(box.padding.paddingTop) - float(box.padding.paddingBottom) -
                float(box.borders.borderTopWidth) - float(box.borders.borderBottomWidth))
            OUTER_WIDTH -> float(attrs.width)
            OUTER_HEIGHT -> float(attrs.height)
            EXTENT_X -> float(attrs.left) + float(attrs.outerWidth)
            EXTENT_Y -> float(attrs.top) + float(attrs.outerHeight)
        }
    }
}
