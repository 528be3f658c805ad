package com.calreren.sdk.box

import com.calreren.sdk.box.params.AttributeType
import com.calreren.sdk.box.params.NodeAttribute
import com.calreren.sdk.box.params.TypedParam
import com.calreren.sdk.parsers.ParserContext

/** The width of a text box's text on one line. */
object TextWidthParam : TypedParam {
    override val type: AttributeType get() = AttributeType.FLOAT

    override fun resolve(node: Node, nodeAttribute: NodeAttribute, parserContext: ParserContext): Any =
        (node as TextBox).measureUnbounded(parserContext).width
}
