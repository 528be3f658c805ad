package com.calreren.sdk.box

import com.calreren.sdk.box.JGOReplicatorBox.ReplicationLayout
import com.calreren.sdk.parsers.ParserContext

object ReplicatorScrollUtils{
    /**
     * Returns the index of the item at the scroll offset and how far past that item's start the
     * offset lies. Returns (0, 0.0) when the layout does not scroll along its own axis, and null
     * when the offset comes before every item.
     */
    fun calculateFirstVisibleItemAndOffset(replicator: JGOReplicatorBox, parserContext: ParserContext): Pair<Int, Float>? {
        val isVertical = resolveScrollAxisOverride(replicator, parserContext) ?: return 0 to 0.0f
        val currentScrollOffset = if (isVertical) {
            (replicator.verticalScrollOffset.evaluate(parserContext) as Number).toFloat()
        } else {
            (replicator.horizontalScrollOffset.evaluate(parserContext) as Number).toFloat()
        }

        // When the layout includes a header and footer, they are counted in the indices.
        val layoutItems = if ((replicator.replicationLayout.evaluate(parserContext) as ReplicationLayout).includesHeaderFooter) {
            replicator.layoutItemsWithHeaderFooter(parserContext)
        } else {
            replicator.layoutItemCount.evaluate(parserContext)
            // Destroyed boxes are skipped, so indices count only live boxes.
            replicator.replicatedBoxes.asSequence().filter { !it.isDestroyed }
        }

        // Walk backwards to find the last item that starts at or before the scroll offset
        for ((index, box) in layoutItems.withIndex().toList().reversed()) {
            val position = ((if (isVertical) box.layout.y else box.layout.x).evaluate(parserContext) as Number).toFloat()
            val contentOffset = currentScrollOffset - position
            // Example: offset 250 with items at 0, 100, 200 and 300 gives -50 for the last item,
            // then 50 for the third, so it returns (2, 50.0).
            if (contentOffset >= 0.0f) {
                return index to contentOffset
            }
        }
        // Reached when there are no items or every item starts past the offset.
        return null
    }

    /**
     * Returns the scroll axis of the replication layout when the containing scroll box scrolls along it:
     * true for vertical and false for horizontal. Returns null otherwise and for custom layouts.
     */
    fun resolveScrollAxisOverride(replicator: JGOReplicatorBox, parserContext: ParserContext): Boolean? {
        return when (replicator.replicationLayout.evaluate(parserContext) as ReplicationLayout) {
            ReplicationLayout.VERTICAL, ReplicationLayout.COLUMN -> if (replicator.scrollDirection() == JGOScrollDirection.VERTICAL) {
                true
            } else {
                null
            }
            ReplicationLayout.HORIZONTAL, ReplicationLayout.ROW -> if (replicator.scrollDirection() == JGOScrollDirection.HORIZONTAL) {
                false
            } else {
                null
            }
            ReplicationLayout.CUSTOM -> null
        }
    }
}
