/*
 * Resolves an integer attribute from the count of the box's parent, evaluated with the given
 * context. A parent that is null or not a JGOReplicatorBox makes the cast throw.
 */
package com.calreren.sdk.box

import com.calreren.sdk.box.params.AttributeType
import com.calreren.sdk.box.params.IntAttributeType
import com.calreren.sdk.box.params.NodeAttribute
import com.calreren.sdk.box.params.TypedParam
import com.calreren.sdk.parsers.ParserContext

internal object ReplicatorCountAttrType : TypedParam<Box> {
    override val type: AttributeType
        get() = IntAttributeType

    override fun resolve(
        box: Box,
        attr: NodeAttribute,
        context: ParserContext?
    ): Any? = (box.parent as JGOReplicatorBox).count.evaluate(context) as Int?
}
