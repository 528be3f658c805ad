/*
 * Works out a radial gradient radius as the largest distance from the gradient's center point to
 * any of the points from PointMath.provideEdges. GradientRadiusResolver maps CornerRadiusType to
 * this evaluator and EdgeRadiusType to its edge counterpart. Any other type gives null, which
 * leaves that attribute without a special evaluator.
 */
package com.calreren.sdk.box

import com.calreren.sdk.box.params.AttributeType
import com.calreren.sdk.box.params.CornerRadiusType
import com.calreren.sdk.box.params.EdgeRadiusType
import com.calreren.sdk.box.params.ExpressionResolver
import com.calreren.sdk.box.params.NodeAttribute
import com.calreren.sdk.box.params.TypedParam
import com.calreren.sdk.parsers.ParserContext

internal class CornerRadiusTransformer: TypedParam {
    override val type: AttributeType
        get() = CornerRadiusType

    companion object {
        val INSTANCE = CornerRadiusTransformer()
        val SECOND_INSTANCE = CornerRadiusTransformer()
    }

    override fun resolve(node: Node, attr: NodeAttribute, parserContext: ParserContext): Any {
        // The node must be a RadialGradientBox, or the cast throws.
        val gradientBox = node as RadialGradientBox
        val center = PointMath.point(
            gradientBox,
            parserContext
        )
        // Largest distance from the gradient center to any corner
        return PointMath.provideEdges(
            gradientBox,
            parserContext
        ).maxOf {
            PointMath.distance(center, it)
        }
    }
}

/** The evaluators of the named radii of a radial gradient. */
internal object GradientRadiusResolver : ExpressionResolver {
    override fun create(box: Box, type: AttributeType): TypedParam? =
        when (type) {
            CornerRadiusType -> CornerRadiusTransformer.INSTANCE
            EdgeRadiusType -> EdgeRadiusTransformer.INSTANCE
            else -> null
        }
}
