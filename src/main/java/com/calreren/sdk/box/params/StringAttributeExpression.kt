package com.calreren.sdk.box.params

import com.calreren.sdk.box.Node
import com.calreren.sdk.parsers.ParserContext

/**
 * A spec string kept as it was written: a named value that no evaluator serves, or an expression
 * ("^..."). It gives no value, so the attribute keeps its default, until expressions are
 * evaluated.
 */
class StringAttributeExpression(val source: String, override val type: AttributeType) : TypedParam {
    override fun resolve(node: Node, nodeAttribute: NodeAttribute, parserContext: ParserContext): Any? = null
}
