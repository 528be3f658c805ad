/*
 * Resolves a replicator's scroll offset as the offset within its first visible item, as computed
 * by ReplicatorScrollUtils.
 */
package com.calreren.sdk.box

import com.calreren.sdk.box.params.AttributeType
import com.calreren.sdk.box.params.NodeAttribute
import com.calreren.sdk.box.params.ScrollOffsetType
import com.calreren.sdk.box.params.TypedParam
import com.calreren.sdk.parsers.ParserContext

internal object ReplicatorOffsetParam: TypedParam<ReplicatorBox> {
    override val type: AttributeType
        get() = ScrollOffsetType
    override fun resolve(box: ReplicatorBox, attr: NodeAttribute, context: ParserContext): Float {
        val pair = ReplicatorScrollUtils.calculateFirstVisibleItemAndOffset(box, context)
        // When no first visible item is found the result is 0.
        return pair?.second ?: 0f
    }
}
