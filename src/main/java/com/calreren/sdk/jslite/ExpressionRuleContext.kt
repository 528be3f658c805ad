/*
 * Wraps a parsed expression, copying ctx's state, so that a JsExpressionVisitor treats it as a
 * conditional: child 0 is the condition, then only child 1 or child 2 is visited. Other visitors
 * visit all children, and listeners get no enter or exit callbacks.
 */
package com.calreren.sdk.jslite

import com.calreren.sdk.jslite.jsparser.JGOJsLiteParser.SingleExpressionContext as ExpressionContext
import org.antlr.v4.runtime.tree.ParseTreeListener
import org.antlr.v4.runtime.tree.ParseTreeVisitor

class ExpressionRuleContext(ctx: ExpressionContext) : ExpressionContext() {
    init {
        copyFrom(ctx)
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T> accept(visitor: ParseTreeVisitor<out T>?): T? {
        return if (visitor is JsExpressionVisitor<*>) {
            val jsVisitor = visitor as JGOJSLiteVisitor
            val condition: Any? = jsVisitor.visit(getRuleContext(ExpressionContext::class.java, 0))
            // The branches wait in lambdas so that the branch not chosen is never evaluated.
            val first: () -> Any? = { jsVisitor.visit(getRuleContext(ExpressionContext::class.java, 1)) }
            val second: () -> Any? = { jsVisitor.visit(getRuleContext(ExpressionContext::class.java, 2)) }
            (if (jsVisitor.delegate.operators.isTruthy(condition)) first() else second()) as T?
        } else {
            return visitor!!.visitChildren(this)
        }
    }

    override fun enterRule(listener: ParseTreeListener?) = Unit

    override fun exitRule(listener: ParseTreeListener?) = Unit
}
