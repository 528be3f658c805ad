package com.calreren.sdk.box

import com.calreren.sdk.box.params.AttributeType
import com.calreren.sdk.box.params.CornerRadiusType
import com.calreren.sdk.box.params.ExpressionResolver
import com.calreren.sdk.box.params.NodeAttribute
import com.calreren.sdk.box.params.ScalarType
import com.calreren.sdk.box.params.TypedParam
import com.calreren.sdk.parsers.ParserContext

/**
 * Resolves a radial gradient's radius as the distance from its center to the farthest corner.
 */
internal class CornerRadiusTransformer: TypedParam,
    ExpressionResolver {
    override val type: AttributeType
        get() = CornerRadiusType

    companion object {
        val INSTANCE = CornerRadiusTransformer()
        val SECOND_INSTANCE = CornerRadiusTransformer()
    }

    /**
     * Only scalar targets get a transformer; any other type, or null, yields null.
     */
    override fun resolveTransformer(node: Box, type: AttributeType?): TypedParam? {
        return when (type) {
            ScalarType -> ReplicatorIndexAttrType.INSTANCE
            else -> null
        }
    }

    override fun resolve(node: Node, attr: NodeAttribute, parserContext: ParserContext?): Any {
        // Throws ClassCastException if the node is not a JGORadialGradientBox.
        val gradientBox = node as JGORadialGradientBox
        val center = RadiusExpressionTransformer.center(
            gradientBox,
            parserContext
        )
        // Largest distance from the gradient center to any corner
        return RadiusExpressionTransformer.provideCorners(
            gradientBox,
            parserContext
        ).maxOf {
            // maxOf throws NoSuchElementException if no corners are provided.
            RadiusExpressionTransformer.distance(center, it)
        }
    }
}
