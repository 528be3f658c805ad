package com.calreren.sdk.box

import com.calreren.sdk.parsers.ParserContext
import kotlin.math.hypot

internal object PointMath {
    fun point(node: RadialGradientBox, context: ParserContext) =
        Point(node.startX.evaluate(context).toFloat(), node.startY.evaluate(context).toFloat())

    fun distance(point: Point, other: Point) =
        hypot((point.x - other.x).toDouble(), (point.y - other.y).toDouble()).toFloat()

    /** Yields the corners of the gradient's box. */
    fun provideEdges(node: RadialGradientBox, context: ParserContext): Sequence<Point> = sequence {
        val width = node.width.evaluate(context).toFloat()
        val height = node.height.evaluate(context).toFloat()
        yield(Point(0f, 0f))
        yield(Point(width, 0f))
        yield(Point(0f, height))
        yield(Point(width, height))
    }
}
