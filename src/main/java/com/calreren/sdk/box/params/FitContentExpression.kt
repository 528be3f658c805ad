/*
 * Resolves an attribute to the box's fit-content size through resolveContentSize with
 * JGOContentSize.FIT; a node that is not a Box fails the cast.
 */
package com.calreren.sdk.box.params

import com.calreren.sdk.box.Box
import com.calreren.sdk.box.JGOContentSize
import com.calreren.sdk.box.Node
import com.calreren.sdk.parsers.ParserContext

internal object FitContentExpression : TypedParam {
    override val type = ContentSizeType
    override fun resolve(
        node: Node,
        attr: NodeAttribute,
        ctx: ParserContext,
    ): Any = (node as Box).resolveContentSize(JGOContentSize.FIT, ctx)
}
