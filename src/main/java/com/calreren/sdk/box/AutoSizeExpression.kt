/*
 * Resolves an auto-size bound by asking the box for its fit-content size. It reports its type as
 * auto-size, which is the type that JGOImageBox checks for.
 */
package com.calreren.sdk.box

import com.calreren.sdk.box.params.AttributeType
import com.calreren.sdk.box.params.AutoSizeType
import com.calreren.sdk.box.params.JGONodeAttributeKey
import com.calreren.sdk.box.params.NodeAttribute
import com.calreren.sdk.box.params.TypedParam
import com.calreren.sdk.parsers.ParserContext

internal object AutoSizeExpression : TypedParam {
    override val type: AttributeType get() = AutoSizeType
    /**
     * Only the intrinsic-height key resolves a height, and every other key resolves the width. The
     * node must be a Box, or the cast throws.
     */
    override fun resolve(
        box: Node,
        attr: NodeAttribute,
        context: ParserContext
    ): Any = if (attr.key == JGONodeAttributeKey.BOX_BOUNDS_INTRINSIC_HEIGHT) {
        (box as Box).resolveHeight(JGOContentSize.FIT, context)
    } else {
        (box as Box).resolveWidth(JGOContentSize.FIT, context)
    }
}
