/*
 * Resolves a Replicator's current index as an integer: it starts from the first index and steps
 * one further once more than half of that first child has scrolled past along the scroll axis.
 */
package com.calreren.sdk.box

import com.calreren.sdk.box.params.AttributeType
import com.calreren.sdk.box.params.NodeAttribute
import com.calreren.sdk.box.params.TypedParam
import com.calreren.sdk.parsers.ParserContext

internal object CursorIndexAttribute: TypedParam<Replicator> {
    override val type = AttributeType.INT
    override fun resolve(box: Replicator, attr: NodeAttribute, context: ParserContext?): Any {
        // A null axis override ends resolution with index 0. Otherwise true measures outer height
        // and false measures outer width.
        val isVerticalScroll = (Replicator.resolveScrollAxisOverride(box, context) ?: return 0)
        var firstIndex = (box.firstIndex.evaluate(context) as Number).toInt()
        val firstOffset = (box.firstOffset.evaluate(context) as Number).toFloat()
        val firstBox = box.getBox(firstIndex)
        if (firstBox != null) {
            val size = if (isVerticalScroll) {
                (firstBox.attributes.outerHeight.evaluate(context) as Number).toFloat()
            } else {
                (firstBox.attributes.outerWidth.evaluate(context) as Number).toFloat()
            }
            // Example: outer height 100 and offset 60 gives 60 > 50, so index 3 becomes 4, while
            // offset 50 keeps 3. A null box from getBox returns the index unchanged.
            if (firstOffset > (size / 2)) {
                firstIndex += 1
            }
        }
        return firstIndex
    }
}
