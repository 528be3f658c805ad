/*
 * Geometry helpers for radial gradients that read the start point and the box size from the
 * gradient's attributes and measure distances between points. The edge and side sequences are
 * lazy, so width and height are evaluated only when iteration begins.
 */
package com.calreren.sdk.box

import com.calreren.sdk.parsers.ParserContext
import kotlin.math.hypot

internal object PointMath {
    /**
     * The start point is evaluated from startX and startY, which must evaluate to numbers or the
     * cast throws.
     */
    fun point(node: RadialGradientBox, context: ParserContext) =
        Point((node.startX.evaluate(context) as Number).toFloat(), (node.startY.evaluate(context) as Number).toFloat())

    /**
     * The distance is Euclidean, computed in double by hypot and narrowed back to float.
     */
    fun distance(point: Point, other: Point) =
        hypot((point.x - other.x).toDouble(), (point.y - other.y).toDouble()).toFloat()

    /** Yields the corners of the gradient's box. */
    fun provideEdges(node: RadialGradientBox, context: ParserContext): Sequence<Point> = sequence {
        // The corners are relative to the box's own origin at (0, 0), not to its position in the
        // parent.
        val width = (node.attributes.width.evaluate(context) as Number).toFloat()
        val height = (node.attributes.height.evaluate(context) as Number).toFloat()
        yield(Point(0f, 0f))
        yield(Point(width, 0f))
        yield(Point(0f, height))
        yield(Point(width, height))
    }

    /** Yields the point of each side of the gradient's box nearest its centre. */
    fun provideSides(node: RadialGradientBox, context: ParserContext): Sequence<Point> = sequence {
        val center = point(node, context)
        val width = (node.attributes.width.evaluate(context) as Number).toFloat()
        val height = (node.attributes.height.evaluate(context) as Number).toFloat()
        // The side points keep the centre's y on the left and right edges and its x on the top and
        // bottom edges.
        yield(Point(0f, center.y))
        yield(Point(width, center.y))
        yield(Point(center.x, 0f))
        yield(Point(center.x, height))
    }
}
