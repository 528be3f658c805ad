package com.calreren.sdk.box.params

import com.calreren.sdk.box.Box
import com.calreren.sdk.box.Node
import com.calreren.sdk.network.models.JGOValueModel
import com.calreren.sdk.parsers.ParserContext

/**
 * An attribute set by the spec value [spec]. A literal is parsed as [type], falling back to
 * [default]. With a [resolver], a named value ("auto", "50%") becomes an evaluator; one the
 * resolver does not serve is kept as written.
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
    val kind = if (raw is String && resolver != null) AttributeTypeRegistry.lookup(raw, key, (node as? Box)?.type) else null
    val evaluator = kind?.let { resolver!!.create(node as Box, it) ?: StringAttributeExpression(raw as String, it) }
    val value = if (evaluator != null || raw == null) default else type.parse(raw, node.typeConverter(), ParserContext.DEFAULT) ?: default
    return NodeAttribute(node, key, type, evaluator, value)
}

/** An attribute computed by [evaluator]; no spec sets it. */
fun computedAttribute(node: Node, key: JGONodeAttributeKey, type: AttributeValueType, evaluator: TypedParam): NodeAttribute =
    NodeAttribute(node, key, type, evaluator, type.default)

/** An attribute no spec sets and nothing computes: the node itself changes it. */
fun localAttribute(node: Node, key: JGONodeAttributeKey, type: AttributeValueType, default: Any? = type.default): NodeAttribute =
    NodeAttribute(node, key, type, null, default)
