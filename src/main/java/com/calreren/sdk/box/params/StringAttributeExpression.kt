package com.calreren.sdk.box.params

import com.calreren.sdk.box.Node
import com.calreren.sdk.jslite.ExpressionParser
import com.calreren.sdk.parsers.ParserContext

/**
 * A spec string kept as it was written: an expression ("^..."), which [evaluator] parses and
 * evaluates, or a named value that no evaluator serves, which gives no value, so the attribute
 * keeps its default.
 */
class StringAttributeExpression(val source: String, override val type: AttributeType, val evaluator: ExpressionParser? = null) : TypedParam {
    override fun resolve(node: Node, nodeAttribute: NodeAttribute, parserContext: ParserContext): Any? =
        if (evaluator != null && AttributeType.isExpression(source, nodeAttribute.key)) {
            evaluator.parse(source.substring(1)).evaluate(parserContext)
        } else {
            null
        }
}
