/*
 * Computes an image box's aspect ratio as natural width divided by natural height, with both
 * values first truncated to Int. A width of 300 and a height of 200 gives 1.5. A height of zero or
 * less gives 1.0, so the division never uses a zero divisor.
 */
package com.calreren.sdk.box

import com.calreren.sdk.box.params.AspectRatioType
import com.calreren.sdk.box.params.NodeAttribute
import com.calreren.sdk.box.params.TypedParam
import com.calreren.sdk.parsers.ParserContext

internal object BoxAspectRatioParam : TypedParam {
    override val type = AspectRatioType
    override fun resolve(box: Node, attr: NodeAttribute, context: ParserContext): Any {
        box as ImageBox
        val naturalHeight = (box.naturalHeight.evaluate(context) as Number).toInt()
        return if ( naturalHeight > 0) {
            val naturalWidth = (box.naturalWidth.evaluate(context) as Number).toInt()
            naturalWidth.toDouble() / naturalHeight.toDouble()
        } else {
            1.0
        }
    }
}
