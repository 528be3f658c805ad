/*
 * Resolves numeric box parameters, both by mapping layout attribute lookups to fixed fields of
 * box, edge, replicator and size attributes and by picking an expression for special attribute
 * types. As a TypedParam its resolve computes a radial gradient's radius as the distance from the
 * gradient's start point to its nearest box corner, using PointMath. The private constructor
 * limits use to three shared companion instances.
 */
package com.calreren.sdk.box

import com.calreren.sdk.box.params.AttributeType
import com.calreren.sdk.box.params.AttributeValueTypes
import com.calreren.sdk.box.params.BoxAttributes
import com.calreren.sdk.box.params.EdgeAttributes
import com.calreren.sdk.box.params.NodeAttribute
import com.calreren.sdk.box.params.NumericType
import com.calreren.sdk.box.params.TypedParam
import com.calreren.sdk.box.params.TypedParamFactory
import com.calreren.sdk.parsers.ParserContext

internal class BoxResolver private constructor() : TypedParam<Box>, TypedParamFactory, BoxParamsResolver {

    /**
     * The three instances behave identically; they differ only by identity, so callers can tell
     * which slot a resolver was registered for.
     */
    companion object {
        val primary = BoxResolver()
        val secondary = BoxResolver()
        val tertiary = BoxResolver()
    }

    /**
     * Each resolve override returns one attribute of its argument as stored, without evaluating
     * it, and may pass back null when that attribute is absent.
     */
    override fun resolveI(attrs: BoxAttributes): NodeAttribute? = attrs.left
    override fun resolveIDefault(attrs: BoxAttributes): NodeAttribute? = attrs.extentX
    override fun resolveIFallback(attrs: BoxAttributes): NodeAttribute? = attrs.intrinsicHeight
    override fun resolveIAlt(attrs: BoxAttributes): NodeAttribute? = attrs.outerWidth
    override fun resolveIOther(attrs: BoxAttributes): NodeAttribute? = attrs.innerHeight
    override fun resolveIFinal(attrs: BoxAttributes): NodeAttribute? = attrs.intrinsicWidth

    override fun resolveZ(edges: EdgeAttributes): NodeAttribute? = edges.right
    override fun resolveZDefault(edges: EdgeAttributes): NodeAttribute? = edges.bottom
    override fun resolveZAlt(edges: EdgeAttributes): NodeAttribute? = edges.left
    override fun resolveZOther(edges: EdgeAttributes): NodeAttribute? = edges.top

    override fun resolveY(box: ReplicatorBox): NodeAttribute? = box.offsetY
    /**
     * The Fallback and Other offsets are declared non-null, so these two lookups always yield an
     * attribute.
     */
    override fun resolveYFallback(box: ReplicatorBox): NodeAttribute = box.fallbackOffsetY
    override fun resolveYOther(box: ReplicatorBox): NodeAttribute = box.otherOffsetY

    override fun resolveL(attrs: SizeAttributes): NodeAttribute? = attrs.value

    /**
     * Fixed value types map to shared expression objects, a PercentType gets a fresh expression
     * carrying its own type, and any other type returns null.
     */
    override fun resolverFor(node: Box, attributeType: AttributeType): TypedParam<*>? {
        return when (attributeType) {
            AttributeValueTypes.ZeroFloatType -> ZeroFloatExpression
            AttributeValueTypes.HalfValueType -> HalfValueExpression
            AttributeValueTypes.AutoSizeType -> AutoSizeExpression
            is AttributeValueTypes.PercentType -> PercentExpression(attributeType)
            else -> null
        }
    }

    override val type: AttributeType
        get() = NumericType

    override fun resolve(
        box: Box,
        attr: NodeAttribute,
        context: ParserContext,
    ): Float {
        // With width 100, height 50 and start (10, 10), the corner distances are about 14.1, 90.6,
        // 41.2 and 98.5, so the result is 14.1.
        val radialGradient = box as RadialGradientBox
        val start = PointMath.point(radialGradient, context)
        val corners = PointMath.provideEdges(radialGradient, context)
        // provideEdges always yields four corners, so minOf never sees an empty sequence.
        return corners.minOf { PointMath.distance(start, it) }
    }
}
