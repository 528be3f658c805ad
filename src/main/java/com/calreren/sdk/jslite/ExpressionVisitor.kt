package com.calreren.sdk.jslite

import com.calreren.sdk.jslite.jsparser.JGOJsLiteParser.IdentifierNameContext as MemberAccessContext
import com.calreren.sdk.jslite.jsparser.JGOJsLiteParser.MemberDotExpressionContext as JsLiteExpressionContext
import com.calreren.sdk.jslite.jsparser.JGOJsLiteParser
import org.antlr.v4.runtime.ParserRuleContext
import org.antlr.v4.runtime.tree.ParseTree

internal class ExpressionVisitor(
    delegate: JsLiteVisitorDelegate,
    private val locals: Map<String, Any?> = emptyMap()
) : JsExpressionEvaluator(delegate) {

    /**
     * Every visited node passes through resolveValue, so callers receive resolved values.
     */
    override fun visit(tree: ParseTree?): Any? =
        delegate.resolveValue(super.visit(tree))

    override fun visitMemberDotExpression(ctx: JsLiteExpressionContext): Any? {
        // The receiver as the base visitor gives it: a scene variable is not yet read.
        val obj = ctx.singleExpression().accept(this)
        // token 43 carries the member name
        val member = ctx.getRuleContext(MemberAccessContext::class.java, 0)
            .getToken(43, 0)
            .toString()
        return delegate.getMember(value = obj, member = member)
    }

    /**
     * A bare name: a local, then the lookup chain's globals (builtins, special functions,
     * variables), then the older names of JGOJSLiteVisitor (Math, the legacy functions, box
     * members).
     */
    override fun visitIdentifierExpression(ctx: JGOJsLiteParser.IdentifierExpressionContext): Any? {
        val name = ctx.Identifier().text
        if (locals.containsKey(name)) return locals[name]
        return try {
            delegate.treeObjectLookup.lookupGlobal(delegate.context, name)
        } catch (e: JGOJsLookupError) {
            super.visitIdentifierExpression(ctx)
        }
    }

    /** Array and object literals are evaluated as LiteralContext kinds 0 and 1. */
    override fun visitArrayLiteral(ctx: JGOJsLiteParser.ArrayLiteralContext): Any? = literal(ctx, 0)

    override fun visitObjectLiteral(ctx: JGOJsLiteParser.ObjectLiteralContext): Any? = literal(ctx, 1)

    private fun literal(ctx: ParserRuleContext, kind: Int): Any? =
        LiteralContext(ctx.parent as ParserRuleContext?, ctx.invokingState, kind).also { it.children = ctx.children }.accept(this)
}
