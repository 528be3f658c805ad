/*
 * Resolves a box parameter to the box's width, computed for the FIT content size with the given
 * context; the attribute argument takes no part in it.
 */
package com.calreren.sdk.box.params

import com.calreren.sdk.box.Box
import com.calreren.sdk.box.JGOContentSize
import com.calreren.sdk.parsers.ParserContext

internal object FitContentParams : TypedParam<Box> {
    override val type: AttributeType
        get() = FitContentValueType

    override fun resolve(
        box: Box,
        attr: NodeAttribute,
        context: ParserContext?,
    ): Any? {
        return box.resolveWidth(JGOContentSize.FIT, context)
    }
}
