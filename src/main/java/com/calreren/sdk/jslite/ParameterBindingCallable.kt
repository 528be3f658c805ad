/*
 * Turns a parameter list and an expression body into a callable. Each call binds the arguments by
 * position and evaluates the body in a new ExpressionVisitor that shares the caller's delegate.
 */
package com.calreren.sdk.jslite

import com.ibm.icu.text.l_2
import com.calreren.sdk.jslite.jsparser.JGOJsLiteParser.SingleExpressionContext as ExpressionContext
import com.calreren.sdk.parsers.ParserContext

class ParameterBindingCallable(
    private val interpreter: ExpressionVisitor,
    private val parameterNames: List<String>,
    private val body: ExpressionContext
) : JsCallable {
    /**
     * Arguments beyond the parameter count are ignored, and a repeated name keeps the last
     * position's value.
     */
    override fun call(context: ParserContext, args: List<Any?>): Any? {
        // bind each parameter name to its positional argument, missing ones become null
        val m = parameterNames.mapIndexed { index, name ->
            name to args.getOrNull(index)
        }.toMap()
        // A bound parameter overrides an existing local with the same name.
        val locals = interpreter.locals.a + m
        val visitor = ExpressionVisitor(interpreter.delegate, l_2(locals))
        return visitor.visit(body)
    }
}
