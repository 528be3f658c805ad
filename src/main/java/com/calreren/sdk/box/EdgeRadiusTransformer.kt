/*
 * Works out a radial gradient radius as the largest distance from the gradient's center point to
 * any point from PointMath.provideSides. GradientRadiusResolver returns this evaluator for
 * EdgeRadiusType.
 */
package com.calreren.sdk.box

import com.calreren.sdk.box.params.AttributeType
import com.calreren.sdk.box.params.EdgeRadiusType
import com.calreren.sdk.box.params.NodeAttribute
import com.calreren.sdk.box.params.TypedParam
import com.calreren.sdk.parsers.ParserContext

internal class EdgeRadiusTransformer: TypedParam {
    override val type: AttributeType
        get() = EdgeRadiusType

    companion object {
        val INSTANCE = EdgeRadiusTransformer()
        val SECOND_INSTANCE = EdgeRadiusTransformer()
    }

    override fun resolve(node: Node, attr: NodeAttribute, parserContext: ParserContext): Any {
        // Only a RadialGradientBox is accepted; any other node makes the cast throw.
        val gradientBox = node as RadialGradientBox
        val center = PointMath.point(
            gradientBox,
            parserContext
        )
        // Largest distance from the gradient center to any edge
        return PointMath.provideSides(gradientBox, parserContext).maxOf {
            PointMath.distance(center, it)
        }
    }
}
