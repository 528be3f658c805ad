package com.calreren.sdk.box

import com.calreren.sdk.box.params.AttributeType
import com.calreren.sdk.box.params.NodeAttribute
import com.calreren.sdk.box.params.StyleType
import com.calreren.sdk.box.params.TypedParam
import com.calreren.sdk.parsers.ParserContext

/** The overlay colour of a box: no overlay is known, so the attribute keeps its default. */
object DefaultValueProvider : TypedParam {
    override val type: AttributeType get() = StyleType

    override fun resolve(node: Node, nodeAttribute: NodeAttribute, parserContext: ParserContext): Any? = null
}
