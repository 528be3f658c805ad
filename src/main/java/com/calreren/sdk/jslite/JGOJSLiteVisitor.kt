/*
 * Evaluates a small JavaScript-like expression language by walking an ANTLR parse tree. Each visit
 * method returns a plain value: Long, Double, Float, String, Boolean, a list, null, or a callable
 * marker. Type conversion, member lookup, variable resolution, function dispatch and error
 * reporting all go through the injected delegate, and the visitor holds no evaluation state apart
 * from it. Child results pass through the overridden visit, which swaps a JGOVariable for its
 * value before any operator sees it. Arithmetic widens by operand type: Double first, then Float,
 * else Long. Most failures are reported to the delegate and give null or NaN, but bitwise
 * operators and malformed index expressions throw.
 */
package com.calreren.sdk.jslite

import com.calreren.sdk.box.JGOVariable
import com.calreren.sdk.monitor.BooleanType
import com.calreren.sdk.monitor.NumberType
import com.calreren.sdk.monitor.StringType
import com.calreren.sdk.parsers.JGOJsFunction
import com.calreren.sdk.parsers.JGOTreeObjectLookup
import com.calreren.sdk.parsers.JGOTreeObjectLookup.MathFunction
import com.calreren.sdk.parsers.JGOTreeObjectLookup.NamedLookupObject

import com.calreren.sdk.jslite.jsparser.JGOJsLiteBaseVisitor
import com.calreren.sdk.jslite.jsparser.JGOJsLiteParser

import kotlin.math.max
import kotlin.math.min

import org.antlr.v4.runtime.tree.ParseTree

import com.calreren.sdk.util.ValueConversions

/**
 * Open so that subclasses can override single node handlers. The delegate must supply the
 * converter, lookup, context, functions and resolveValue used throughout.
 */
open class JGOJSLiteVisitor(val delegate: JGOJsLiteVisitorDelegate) : JGOJsLiteBaseVisitor<Any?>() {
    /** Builds array literals and reads string literals for LiteralContext. */
    val runtime = JsRuntime(delegate)

    /**
     * The bitwise operators (~, &, |, ^ and shifts) throw at once instead of reporting through the
     * delegate, so the exception goes to whoever started the visit.
     */
    override fun visitBitNotExpression(ctx: JGOJsLiteParser.BitNotExpressionContext?): Any? {
        throw UnsupportedOperationException("visitBitNotExpression")
    }

    override fun visitMultiplicativeExpression(ctx: JGOJsLiteParser.MultiplicativeExpressionContext): Any? {
        val left = visit(ctx.singleExpression(0))
        val right = visit(ctx.singleExpression(1))
        val op = ctx.getChild(1).text
        if (left is Double || right is Double || left is String || right is String) {
            val l = delegate.converter.toDouble(left)
            val r = delegate.converter.toDouble(right)
            return when (op) {
                "/" -> l / r
                "*" -> l * r
                "%" -> l % r
                else -> throw UnsupportedOperationException("Unknown multiplicative op: '$op'")
            }
        } else if (left is Float || right is Float) {
            // Reached only when neither side is Double or String but at least one is Float, so
            // Float arithmetic is kept for Float operands.
            val l = delegate.converter.toFloat(left)
            val r = delegate.converter.toFloat(right)
            return when (op) {
                "/" -> l / r
                "*" -> l * r
                "%" -> l % r
                else -> throw UnsupportedOperationException("Unknown multiplicative op: '$op'")
            }
        } else {
            // If either operand can't be turned into a Long by the converter, the whole expression
            // is NaN instead of an error.
            val l = delegate.converter.toLong(left) ?: return Double.NaN
            val r = delegate.converter.toLong(right) ?: return Double.NaN
            // Long division is done in Double, so 7 / 2 gives 3.5, not 3. "*" stays in Long and
            // wraps on overflow. "%" by zero gives NaN instead of throwing ArithmeticException.
            return when (op) {
                "/" -> l.toDouble() / r
                "*" -> l * r
                "%" -> if (r == 0L) Double.NaN else l % r
                else -> {
                    // Unlike the Double and Float branches, which throw on an unknown operator,
                    // this branch reports it and returns null.
                    delegate.reportException(UnsupportedOperationException("Unknown multiplicative op: '$op'"))
                    null
                }
            }
        }
    }

    override fun visitExpressionList(ctx: JGOJsLiteParser.ExpressionListContext?): Any {
        // Kotlin's map builds an ArrayList, which visitMemberIndexExpression checks for when it
        // reads the index list.
        return ctx!!.singleExpression().map { visit(it) }
    }

    override fun visitMemberDotExpression(ctx: JGOJsLiteParser.MemberDotExpressionContext): Any? {
        // Uses super.visit, not this class's visit, so a JGOVariable reaches resolveMember as is
        // and is not first replaced by its value.
        val obj = super.visit(ctx.singleExpression())
        val key = ctx.identifierName().Identifier().toString()
        return try {
            delegate.lookup.resolveMember(obj, key, delegate.context)
        } catch (e: JGOTreeObjectLookup.JGOLookupError) {
            // A failed lookup is reported as a user-facing error and the member reads as null.
            delegate.reportError(e.message)
            null
        }
    }

    override fun visitLogicalOrExpression(ctx: JGOJsLiteParser.LogicalOrExpressionContext): Any {
        val left = visit(ctx.singleExpression(0))
        val right = visit(ctx.singleExpression(1))
        // Both sides are always evaluated before the test, and the result is a Boolean rather than
        // one of the operands; for example 0 || "x" gives true, not "x".
        return delegate.converter.isTruthy(left) || delegate.converter.isTruthy(right)
    }

    override fun visitBitAndExpression(ctx: JGOJsLiteParser.BitAndExpressionContext?): Any? {
        throw UnsupportedOperationException("visitBitAndExpression")
    }

    override fun visitBitShiftExpression(ctx: JGOJsLiteParser.BitShiftExpressionContext?): Any? {
        throw UnsupportedOperationException("visitBitShiftExpression")
    }

    override fun visitBitOrExpression(ctx: JGOJsLiteParser.BitOrExpressionContext?): Any {
        throw UnsupportedOperationException("visitBitOrExpression")
    }

    override fun visitBitXOrExpression(ctx: JGOJsLiteParser.BitXOrExpressionContext?): Any {
        throw UnsupportedOperationException("visitBitXOrExpression")
    }

    override fun visitAdditiveExpression(ctx: JGOJsLiteParser.AdditiveExpressionContext): Any? {
        val left = visit(ctx.singleExpression(0))
        val right = visit(ctx.singleExpression(1))
        val op = ctx.getChild(1).text
        // Concatenation wins whenever "+" has a String on either side, so "a" + 1 joins the two
        // toJsString results; "-" with a String falls through to numeric handling.
        if (op == "+" && (left is String || right is String)) {
            return delegate.converter.toJsString(left, false) + delegate.converter.toJsString(right, false)
        } else if (left is Double || right is Double) {
            val l = delegate.converter.toDouble(left)
            val r = delegate.converter.toDouble(right)
            return when {
                op == "+" -> l + r
                op == "-" -> l - r
                else -> {
                    delegate.reportException(UnsupportedOperationException("Unknown additive op: '$op'"))
                    null
                }
            }
        } else if (left is Float || right is Float) {
            val l = delegate.converter.toFloat(left)
            val r = delegate.converter.toFloat(right)
            return when {
                op == "+" -> l + r
                op == "-" -> l - r
                else -> {
                    delegate.reportException(UnsupportedOperationException("Unknown additive op: '$op'"))
                    null
                }
            }
        } else {
            // As in multiplication, an operand that can't become a Long makes the result NaN.
            val l = delegate.converter.toLong(left) ?: return Double.NaN
            val r = delegate.converter.toLong(right) ?: return Double.NaN
            return when {
                // Long addition and subtraction wrap silently on overflow.
                op == "+" -> l + r
                op == "-" -> l - r
                else -> {
                    delegate.reportException(UnsupportedOperationException("Unknown additive op: '$op'"))
                    null
                }
            }
        }
    }

    /**
     * Parentheses only group; the inner value is returned unchanged.
     */
    override fun visitParenthesizedExpression(ctx: JGOJsLiteParser.ParenthesizedExpressionContext): Any? {
        return visit(ctx.singleExpression())
    }

    override fun visitPrimaryExpression(ctx: JGOJsLiteParser.PrimaryExpressionContext): Any? {
        return visit(ctx.singleExpression())
    }

    override fun visitLogicalAndExpression(ctx: JGOJsLiteParser.LogicalAndExpressionContext): Any {
        val left = visit(ctx.singleExpression(0))
        val right = visit(ctx.singleExpression(1))
        return delegate.converter.isTruthy(left) && delegate.converter.isTruthy(right)
    }

    override fun visitIdentifierExpression(ctx: JGOJsLiteParser.IdentifierExpressionContext): Any? {
        val name = ctx.Identifier().toString()
        return when {
            // "Math" is a lookup object whose members turn into MathFunction(member), which
            // visitFunctionCallExpression then dispatches by name.
            name == "Math" -> NamedLookupObject(name) { member -> MathFunction(member) }
            else -> {
                // A name known to JGOJsFunction wins over any box member with the same name.
                val fn = JGOJsFunction.fromName(name)
                if (fn != null) { fn } else {
                    // Otherwise resolve the name against the current box
                    val context = delegate.context
                    // With no current box the identifier evaluates to null.
                    context.box?.let { box -> delegate.lookup.resolveBoxMember(box, name, context) }
                }
            }
        }
    }

    override fun visitLiteralExpression(ctx: JGOJsLiteParser.LiteralExpressionContext): Any? {
        val literal = ctx.literal()
        val numberLiteral = literal.numericLiteral()
        return when {
            // Numbers go to visitNumericLiteral, which decides between Long and Double.
            numberLiteral != null -> visit(numberLiteral)
            else -> {
                val stringNode = literal.StringLiteral()
                when {
                    stringNode != null -> {
                        val str = stringNode.symbol.text
                        // Only the first and last characters are cut off; escape sequences inside
                        // the quotes are kept as written.
                        str.substring(1, str.length - 1) // remove quotes
                    }
                    else -> {
                        val boolNode = literal.BooleanLiteral()
                        when {
                            boolNode != null -> when (boolNode.symbol.text) {
                                "true" -> true
                                "false" -> false
                                else -> null
                            }
                            else -> literal.NullLiteral()?.let { null }
                        }
                    }
                }
            }
        }
    }

    /**
     * Every child result passes through here. A JGOVariable is replaced by its effective value:
     * its last value, else the scene's default. A null number becomes 0 and a null string
     * becomes "".
     */
    override fun visit(tree: ParseTree?): Any? {
        return super.visit(tree).let {
            when (it) {
                is JGOVariable -> {
                    val value = delegate.resolveValue(it)
                    when (it.type) {
                        // A Boolean variable whose value can't be read as a Boolean counts as
                        // false.
                        BooleanType -> ValueConversions.toBooleanOrNull(value) ?: false
                        // The default here is Int 0, not Long, so later code must accept Int;
                        // unary minus has an Int case for it.
                        NumberType -> value ?: 0
                        StringType -> value ?: ""
                        else -> value
                    }
                }
                else -> it
            }
        }
    }

    override fun visitFunctionCallExpression(ctx: JGOJsLiteParser.FunctionCallExpressionContext): Any? {
        // The callee is evaluated before the arguments, and the arguments are evaluated left to
        // right.
        val on = visit(ctx.singleExpression())
        val params = ctx.arguments().argumentList()?.singleExpression()?.map { visit(it) } ?: emptyList()
        return when {
            on is MathFunction -> when (on.name) {
                "round" -> {
                    // Math.round on a Double returns a Long and rounds halves upward, so 2.5 gives
                    // 3 and -2.5 gives -2.
                    if (params.isEmpty()) Double.NaN
                    else {
                        val value = delegate.converter.toDouble(params[0])
                        when {
                            value.isNaN() -> Double.NaN
                            else -> {
                                if (value.isNaN()) throw IllegalArgumentException("Cannot round NaN value.")
                                Math.round(value)
                            }
                        }
                    }
                }
                "floor" -> when {
                    // Floor and ceil also return Long: floor(-1.5) gives -2 and ceil(-1.5) gives
                    // -1. A missing argument or NaN gives NaN.
                    params.isEmpty() -> Double.NaN
                    else -> {
                        val value = delegate.converter.toDouble(params[0])
                        when {
                            value.isNaN() -> Double.NaN
                            else -> Math.floor(value).toLong()
                        }
                    }
                }
                "ceil" -> when {
                    params.isEmpty() -> Double.NaN
                    else -> {
                        val value = delegate.converter.toDouble(params[0])
                        when {
                            value.isNaN() -> Double.NaN
                            else -> Math.ceil(value).toLong()
                        }
                    }
                }
                "max" -> when {
                    // With no arguments max is negative infinity, as in JavaScript.
                    params.isEmpty() -> Double.NEGATIVE_INFINITY
                    else -> {
                        // One Double or Float argument makes every argument compare as Double;
                        // max(1, 2.5) gives 2.5.
                        if (params.any { it is Double || it is Float }) {
                            var maxValue = delegate.converter.toDouble(params[0])
                            params.drop(1).forEach {
                                maxValue = max(maxValue, delegate.converter.toDouble(it))
                            }
                            maxValue
                        } else {
                            // For integer inputs, an argument the converter can't make into a Long
                            // counts as Int.MIN_VALUE, so it loses to any real value: max(3, 7, 5)
                            // gives Long 7.
                            var maxValue = delegate.converter.toLong(params[0]) ?: Int.MIN_VALUE.toLong()
                            params.drop(1).forEach {
                                val newValue = delegate.converter.toLong(it) ?: Int.MIN_VALUE.toLong()
                                if (maxValue < newValue) maxValue = newValue
                            }
                            maxValue
                        }
                    }
                }
                "min" -> when {
                    // With no arguments min is positive infinity.
                    params.isEmpty() -> Double.POSITIVE_INFINITY
                    else -> {
                        if (params.any { it is Double || it is Float }) {
                            var minValue = delegate.converter.toDouble(params[0])
                            params.drop(1).forEach {
                                minValue = min(minValue, delegate.converter.toDouble(it))
                            }
                            minValue
                        } else {
                            // For integer inputs, an argument the converter can't make into a Long
                            // counts as Int.MAX_VALUE, so it never becomes the minimum.
                            var minValue = delegate.converter.toLong(params[0]) ?: Int.MAX_VALUE.toLong()
                            params.drop(1).forEach {
                                val newValue = delegate.converter.toLong(it) ?: Int.MAX_VALUE.toLong()
                                if (minValue > newValue) minValue = newValue
                            }
                            minValue
                        }
                    }
                }
                else -> {
                    // An unrecognised Math member is reported and gives null.
                    delegate.reportError("Unknown function: $on")
                    null
                }
            }
            // Builtins, methods and special functions; what they throw goes to the caller.
            on is JsCallable -> on.call(delegate.context, params)
            // Arguments go to the function registry as an array.
            on is JGOJsFunction -> try {
                delegate.functions.callFunction(on, delegate.context, params.toTypedArray())
            } catch (e: IllegalArgumentException) {
                // IllegalArgumentException is treated as a user error and shown as "^name:
                // message".
                delegate.reportError("^" + on.name + ": " + e.message)
                null
            } catch (e: Exception) {
                // Any other exception is wrapped with the function name as its message before it
                // is reported.
                delegate.reportException(RuntimeException(on.name, e))
                null
            }
            else -> {
                // Calling anything that isn't a MathFunction, JsCallable or JGOJsFunction is
                // reported and gives null.
                delegate.reportError("Unknown function: $on")
                null
            }
        }
    }

    override fun visitNumericLiteral(ctx: JGOJsLiteParser.NumericLiteralContext): Any? {
        return when {
            ctx.DecimalLiteral() != null -> {
                val str = ctx.DecimalLiteral()!!.symbol.text
                try {
                    // Trying Long first keeps whole numbers as integers; "1.5" fails here and
                    // becomes Double 1.5.
                    str.toLong()
                } catch (e: NumberFormatException) {
                    str.toDouble() // this can throw but that's okay
                }
            }
            ctx.HexIntegerLiteral() != null -> {
                // Drops the two-character prefix and parses the rest as base 16, so 0xff gives
                // 255.
                val str = ctx.HexIntegerLiteral()!!.symbol.text.substring(2) // remove 0x prefix
                str.toLong(16)
            }
            ctx.OctalIntegerLiteral() != null -> {
                val str = ctx.OctalIntegerLiteral()!!.symbol.text
                // The whole token text is parsed as base 8, so a token like 017 gives 15.
                str.toLong(8)
            }
            else -> null
        }
    }

    override fun visitMemberIndexExpression(ctx: JGOJsLiteParser.MemberIndexExpressionContext): Any? {
        // The object must not be null; a null here throws NullPointerException.
        val obj = visit(ctx.singleExpression())!!
        val prop = visit(ctx.expressionList())!!

        // The bracket content comes back from visitExpressionList, so a[1, 2] gives a two-element
        // list and is rejected below.
        if (prop !is ArrayList<*>) {
            throw UnsupportedOperationException("visitMemberIndexExpression unexpected prop class: ${prop::class}")
        }

        @Suppress("UNCHECKED_CAST")
        prop as ArrayList<Any?>

        // We're going to try and do a simple list or map lookup here
        return when {
            prop.size == 1 -> {
                return when {
                    // Map values do not pass through visit, so a JGOVariable found in a map is
                    // unwrapped here to its value. A missing key yields null.
                    obj is Map<*, *> -> obj[prop[0]].let { if (it is JGOVariable) { delegate.resolveValue(it) } else { it } }
                    obj is List<*> -> {
                        // The index must convert to Int. An index outside the list throws
                        // IndexOutOfBoundsException from List.get.
                        val index = ValueConversions.toIntOrNull(prop[0])
                            ?: throw UnsupportedOperationException("visitMemberIndexExpression expected an integer index, but got ${prop[0]}")

                        (@Suppress("UNCHECKED_CAST") obj as List<Any>)[index].let { if (it is JGOVariable) { delegate.resolveValue(it) } else { it } }
                    }
                    else -> {
                        // we can try and do it as a string, maybe it's a container, etc.
                        delegate.lookup.resolveMember(obj, prop[0].toString(), delegate.context)
                    }
                }
            }
            else -> throw UnsupportedOperationException("visitMemberIndexExpression unexpected params length != 1: ${prop.size}")
        }
    }

    override fun visitUnaryMinusExpression(ctx: JGOJsLiteParser.UnaryMinusExpressionContext): Any? {
        // A Boolean negates to an Int, so -true gives -1. A String or null goes to the error
        // branch and gives NaN.
        return when (val value = visit(ctx.singleExpression())) {
            is Int -> -value
            is Long -> -value
            is Float -> -value
            is Double -> -value
            is Boolean -> -(if (value) 1 else 0)
            else -> {
                delegate.reportException(IllegalArgumentException("Cannot negate value: $value"))
                Double.NaN
            }
        }
    }

    override fun visitEqualityExpression(ctx: JGOJsLiteParser.EqualityExpressionContext): Any? {
        val lhs = visit(ctx.singleExpression(0))
        val rhs = visit(ctx.singleExpression(1))
        val op = ctx.getChild(1).text
        return try {
            // The operator text is passed through as written, so the converter decides the exact
            // meaning of ==, ===, != and !==.
            delegate.converter.evaluateEquality(
                lhs,
                op,
                rhs
            )
        } catch (e: IllegalArgumentException) {
            // A comparison the converter rejects is reported and gives null rather than false.
            delegate.reportException(e)
            null
        }
    }

    override fun visitRelationalExpression(ctx: JGOJsLiteParser.RelationalExpressionContext): Any? {
        val lhs = visit(ctx.singleExpression(0))
        val rhs = visit(ctx.singleExpression(1))
        val op = ctx.getChild(1).text
        return try {
            // The relational operator text is passed to the converter unchanged, and a rejected
            // comparison is reported and gives null.
            delegate.converter.evaluateRelational(
                lhs,
                op,
                rhs
            )
        } catch (e: IllegalArgumentException) {
            delegate.reportException(e)
            null
        }
    }

    override fun visitNotExpression(ctx: JGOJsLiteParser.NotExpressionContext?): Any {
        val lhs = visit(ctx!!.singleExpression())
        // Always a Boolean, based on the converter's truthiness rules.
        return !delegate.converter.isTruthy(lhs)
    }

    override fun visitTernaryExpression(ctx: JGOJsLiteParser.TernaryExpressionContext?): Any? {
        val lhs = visit(ctx!!.singleExpression(0))
        return when {
            // Only the chosen branch is evaluated, unlike && and ||, which evaluate both sides.
            delegate.converter.isTruthy(lhs) -> visit(ctx.singleExpression(1))
            else -> visit(ctx.singleExpression(2))
        }
    }
}
