/*
 * Supplies a content-fit typed parameter: resolving it casts the node to Box and returns that
 * box's resolveContentFit result for the given parser context.
 */
package com.calreren.sdk.box

import com.calreren.sdk.box.params.AttributeType
import com.calreren.sdk.box.params.ContentFitValueType
import com.calreren.sdk.box.params.NodeAttribute
import com.calreren.sdk.box.params.TypedParam
import com.calreren.sdk.parsers.ParserContext

internal object ContentFitExpression : TypedParam {
    override val type: AttributeType get() = ContentFitValueType
    override fun resolve(node: Node, attr: NodeAttribute, parser: ParserContext): Any? {
        return (node as Box).resolveContentFit(parser, false, true)
    }
}
