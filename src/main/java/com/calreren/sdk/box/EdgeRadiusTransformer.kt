package com.calreren.sdk.box

import com.calreren.sdk.box.params.AttributeType
import com.calreren.sdk.box.params.EdgeRadiusType
import com.calreren.sdk.box.params.ExpressionResolver
import com.calreren.sdk.box.params.NodeAttribute
import com.calreren.sdk.box.params.ScalarType
import com.calreren.sdk.box.params.TypedParam
import com.calreren.sdk.parsers.ParserContext

/**
 * Resolves a radial gradient's radius as the distance from its center to the farthest edge.
 */
internal class EdgeRadiusTransformer: TypedParam,
    ExpressionResolver {
    override val type: AttributeType
        get() = EdgeRadiusType

    companion object {
        val INSTANCE = EdgeRadiusTransformer()
        val SECOND_INSTANCE = EdgeRadiusTransformer()
    }

    override fun resolveTransformer(node: Box, type: AttributeType?): TypedParam? {
        return when (type) {
            // Scalar targets map to ReplicatorCountAttrType.INSTANCE; any other type yields null.
            ScalarType -> ReplicatorCountAttrType.INSTANCE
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
        // Largest distance from the gradient center to any edge
        return RadiusExpressionTransformer.provideEdges(gradientBox, parserContext).maxOf {
            // maxOf throws NoSuchElementException if no edges are provided.
            RadiusExpressionTransformer.distance(center, it)
        }
    }
}
