package com.calreren.sdk.box.params

import com.calreren.sdk.box.Box
import com.calreren.sdk.box.Node
import com.calreren.sdk.jslite.ExpressionParser
import com.calreren.sdk.network.models.JGOValueModel
import com.calreren.sdk.parsers.ParserContext

/**
 * An attribute set by the spec value [spec]. A literal is parsed as [type], falling back to
 * [default]. An expression ("^...") is evaluated by the scene's expression parser. With a
 * [resolver], a named value ("auto", "50%") becomes an evaluator; one the resolver does not serve
 * is kept as written.
 */
fun specAttribute(
    node: Node,
    spec: JGOValueModel?,
    key: JGONodeAttributeKey,
    type: AttributeValueType,
    default: Any? = type.default,
    resolver: ExpressionResolver? = null,
): NodeAttribute {
    val raw = spec?.value
    // An expression is a kind for every attribute; a named value only where a resolver serves it.
    val kind = if (raw is String && (resolver != null || AttributeType.isExpression(raw, key))) {
        AttributeTypeRegistry.lookup(raw, key, (node as? Box)?.type)
    } else {
        null
    }
    val evaluator = kind?.let {
        resolver?.create(node as Box, it) ?: StringAttributeExpression(raw as String, it, (node as Box).scene.context.expressionParser)
    }
    val value = if (evaluator != null || raw == null) default else type.parse(literal(raw), node.typeConverter(), ParserContext.DEFAULT) ?: default
    return NodeAttribute(node, key, type, evaluator, value)
}

/** An attribute of any value, given by [value]: an expression ("^...") that [parser] evaluates, or the value itself. */
fun expressionAttribute(node: Node, value: JGOValueModel?, key: JGONodeAttributeKey, parser: ExpressionParser): NodeAttribute {
    val raw = value?.value
    val evaluator = if (raw is String && AttributeType.isExpression(raw, key)) {
        StringAttributeExpression(raw, ExpressionType, parser)
    } else {
        null
    }
    return NodeAttribute(node, key, AttributeValueType.AnyType, evaluator, if (evaluator == null) literal(raw) else null)
}

/** A spec value as a literal: "^^x" is the text "^x". */
private fun literal(raw: Any?): Any? = if (raw is String) CaretUtils.stripCaret(raw) else raw

/** An attribute computed by [evaluator]; no spec sets it. */
fun computedAttribute(node: Node, key: JGONodeAttributeKey, type: AttributeValueType, evaluator: TypedParam): NodeAttribute =
    NodeAttribute(node, key, type, evaluator, type.default)

/** An attribute no spec sets and nothing computes: the node itself changes it. */
fun localAttribute(node: Node, key: JGONodeAttributeKey, type: AttributeValueType, default: Any? = type.default): NodeAttribute =
    NodeAttribute(node, key, type, null, default)
