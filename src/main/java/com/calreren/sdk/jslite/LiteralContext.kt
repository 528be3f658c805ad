/*
 * A parse-tree node that, when visited by the script evaluator, yields the value of an array
 * literal, an object literal or one wrapped expression. The kind fixed at construction picks both
 * the rule index it reports and how accept builds its result. Array literals become a runtime
 * array of evaluated elements. Object literals become a map from evaluated keys to evaluated
 * values. Any other visitor just walks the node's children.
 */
package com.calreren.sdk.jslite

import org.antlr.v4.runtime.ParserRuleContext
import com.calreren.sdk.jslite.jsparser.JGOJsLiteParser.ArrayElementContext
import com.calreren.sdk.jslite.jsparser.JGOJsLiteParser.ElementListContext
import com.calreren.sdk.jslite.jsparser.JGOJsLiteParser.IdentifierNameContext
import com.calreren.sdk.jslite.jsparser.JGOJsLiteParser.NumericLiteralContext
import com.calreren.sdk.jslite.jsparser.JGOJsLiteParser.PropertyAssignmentContext
import com.calreren.sdk.jslite.jsparser.JGOJsLiteParser.PropertyAssignmentsContext
import com.calreren.sdk.jslite.jsparser.JGOJsLiteParser.PropertyExpressionAssignmentContext
import com.calreren.sdk.jslite.jsparser.JGOJsLiteParser.PropertyNameContext
import com.calreren.sdk.jslite.jsparser.JGOJsLiteParser.SingleExpressionContext
import org.antlr.v4.runtime.tree.ParseTreeListener
import org.antlr.v4.runtime.tree.ParseTreeVisitor

/**
 * kind: 0 = array literal, 1 = object literal, otherwise a wrapped single expression.
 */
internal class LiteralContext(
    parent: ParserRuleContext?,
    invokingState: Int,
    private val kind: Int
) : ParserRuleContext(parent, invokingState) {
    override fun getRuleIndex(): Int = when (kind) {
        0 -> 11
        1 -> 12
        else -> 0
    }

    override fun <T> accept(visitor: ParseTreeVisitor<out T>): T {
        // Only a JsExpressionVisitor gets a computed value, and it must also be a
        // JsExpressionEvaluator, whose runtime and visit methods build the result; every other
        // visitor goes to visitChildren.
        if (visitor is JsExpressionVisitor<*>) {
            val evaluator = visitor as JsExpressionEvaluator
            @Suppress("UNCHECKED_CAST")
            return when (kind) {
                0 -> {
                    // Each element is evaluated from its single expression and paired with whether
                    // it holds a token of type 37; when there is no element list, createArray
                    // receives null.
                    val elements = getRuleContext(ElementListContext::class.java, 0)
                        ?.getRuleContexts(ArrayElementContext::class.java)
                        ?.map { element ->
                            ArrayElement(
                                evaluator.visit(element.getRuleContext(SingleExpressionContext::class.java, 0)),
                                element.getToken(37, 0) != null
                            )
                        }
                    evaluator.runtime.createArray(elements)
                }
                1 -> {
                    // Every property assignment must be the expression form, since any other form
                    // makes the cast below throw.
                    val properties = getRuleContext(PropertyAssignmentsContext::class.java, 0)
                        ?.getRuleContexts(PropertyAssignmentContext::class.java)
                        ?.map { assignment ->
                            val property = assignment as PropertyExpressionAssignmentContext
                            val propertyName = property.getRuleContext(PropertyNameContext::class.java, 0)
                            // A key comes from a string token (type 44) parsed by the runtime,
                            // else from the text of an identifier's type-43 token, else from a
                            // numeric literal evaluated as a number, else it is null.
                            val stringToken = propertyName.getToken(44, 0)
                            val key: Any? = if (stringToken != null) {
                                evaluator.runtime.parseString(stringToken.text)
                            } else {
                                val identifierName = propertyName.getRuleContext(IdentifierNameContext::class.java, 0)
                                if (identifierName != null) {
                                    identifierName.getToken(43, 0).toString()
                                } else {
                                    propertyName.getRuleContext(NumericLiteralContext::class.java, 0)
                                        ?.let { evaluator.visitNumericLiteral(it) }
                                }
                            }
                            val value = evaluator.visit(property.getRuleContext(SingleExpressionContext::class.java, 0))
                            Pair(key, value)
                        }
                    // toMap keeps the last value for a repeated key, so {a: 1, a: 2} gives a
                    // mapped to 2; an empty or missing property list gives an empty map.
                    properties?.toMap() ?: emptyMap<Any?, Any?>()
                }
                else -> evaluator.visit(getRuleContext(SingleExpressionContext::class.java, 0))
            } as T
        }
        return visitor.visitChildren(this)
    }

    /**
     * Listeners get no enter or exit callbacks for this node.
     */
    override fun enterRule(listener: ParseTreeListener) {}
    override fun exitRule(listener: ParseTreeListener) {}
}
