/*
 * Resolves an int attribute of a replicator to the first component of its first visible item, or
 * to 0 when there is none. Other nodes fail the cast.
 */
package com.calreren.sdk.box

import com.calreren.sdk.box.params.IntType
import com.calreren.sdk.box.params.NodeAttribute
import com.calreren.sdk.box.params.TypedParam
import com.calreren.sdk.parsers.ParserContext

internal object IntAttributeAccessor: TypedParam {
    override val type = IntType
    override fun resolve(box: Node, attr: NodeAttribute, context: ParserContext?): Any? = ReplicatorBox.calculateFirstVisibleItem(box as ReplicatorBox, context)?.first ?: 0
}
