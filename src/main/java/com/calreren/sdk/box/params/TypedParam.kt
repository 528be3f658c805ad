/*
 * A spec parameter of a known attribute type that resolves to a node attribute's value.
 */
package com.calreren.sdk.box.params

import com.calreren.sdk.box.Node
import com.calreren.sdk.parsers.ParserContext

interface TypedParam {
    val type: AttributeType

    /**
     * May return null, as StringAttributeExpression does when it cannot evaluate its source.
     */
    fun resolve(node: Node, nodeAttribute: NodeAttribute, parserContext: ParserContext): Any?
}
