package com.calreren.sdk.jslite

import com.ibm.icu.text.l_2
import com.calreren.sdk.jslite.jsparser.JGOJsLiteParser.IdentifierNameContext as MemberAccessContext
import com.calreren.sdk.jslite.jsparser.JGOJsLiteParser.MemberDotExpressionContext as JsLiteExpressionContext
import com.calreren.sdk.jslite.jsparser.JGOJsLiteParser.NumericLiteralContext as NumberLiteralContext
import org.antlr.v4.runtime.tree.ParseTree

internal class ExpressionVisitor(
    private val delegate: JsLiteVisitorDelegate,
    private val locals: l_2
) : JsExpressionVisitor() {

    /**
     * Every visited node passes through resolveValue, so callers receive resolved values.
     */
    override fun visit(tree: ParseTree): Any? =
        delegate.resolveValue(super.visit(tree))

    override fun visitMember(ctx: JsLiteExpressionContext): Any? {
        val obj = super.visit(ctx.operand())
        // token 43 carries the member name
        val member = ctx.getRuleContext(MemberAccessContext::class.java, 0)
            .getToken(43, 0)
            .toString()
        return delegate.getMember(receiver = obj, member = member)
    }

    override fun visitNumber(ctx: NumberLiteralContext): Number? {
        // decimal literal: integral if possible, else floating point
        ctx.getToken(40, 0)?.let {
            // Literals too large for Long, or with a fraction or exponent, fall back to Double:
            // "42" gives 42L, "1.5" gives 1.5.
            return try {
                it.text.toLong()
            } catch (e: NumberFormatException) {
                it.text.toDouble()
            }
        }
        ctx.getToken(41, 0)?.let {
            // tokens look like 0x123abc
            return it.text.substring(2).toLong(16)
        }
        // octal literal
        ctx.getToken(42, 0)?.let {
            return it.text.toLong(radix = 8)
        }
        // No decimal, hex or octal token matched.
        return null
    }
}
