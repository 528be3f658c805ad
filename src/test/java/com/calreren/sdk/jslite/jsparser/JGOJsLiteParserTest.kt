/*
 * Feeds expression text to the ANTLR lexer and parser generated for the JsLite grammar, starting
 * at rule primaryExpression, and checks which labelled context classes come out. Casting to those
 * classes pins precedence, grouping, member and call chains, and literal shapes. Lexer and parser
 * both send syntax errors to one listener that writes "line:pos message" into errors, so each test
 * can expect none or a given one. Token type and rule index constants are also pinned to fixed
 * numbers, so renumbering after a grammar change fails here.
 */
package com.calreren.sdk.jslite.jsparser

import com.calreren.sdk.jslite.jsparser.JGOJsLiteParser.*
import org.antlr.v4.runtime.BaseErrorListener
import org.antlr.v4.runtime.CharStreams
import org.antlr.v4.runtime.CommonTokenStream
import org.antlr.v4.runtime.RecognitionException
import org.antlr.v4.runtime.Recognizer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** Parses expressions with the parser generated from JGOJsLite.g4 and checks the trees. */
class JGOJsLiteParserTest {
    /**
     * A fresh list per test instance, filled by both the lexer and the parser.
     */
    private val errors = mutableListOf<String>()

    private fun parse(text: String): SingleExpressionContext {
        val collect = object : BaseErrorListener() {
            override fun syntaxError(r: Recognizer<*, *>?, s: Any?, line: Int, pos: Int, msg: String, e: RecognitionException?) {
                errors += "$line:$pos $msg"
            }
        }
        // Removing the default listeners keeps ANTLR's console output out, so only collect sees
        // each error.
        val lexer = JGOJsLiteLexer(CharStreams.fromString(text)).apply { removeErrorListeners(); addErrorListener(collect) }
        val parser = JGOJsLiteParser(CommonTokenStream(lexer)).apply { removeErrorListeners(); addErrorListener(collect) }
        // The tree examined is the single expression under the primaryExpression entry rule.
        return parser.primaryExpression().singleExpression()
    }

    @Test
    fun multiplicationBindsTighterThanAdditionAndUnaryMinusTighterStill() {
        // The top node is the addition, with the multiplication as its right operand (index 1): 1
        // + (2 * 3).
        val sum = parse("1 + 2 * 3") as AdditiveExpressionContext
        assertEquals("+", sum.getChild(1).text)
        assertTrue(sum.singleExpression(1) is MultiplicativeExpressionContext)
        val product = parse("-a * b") as MultiplicativeExpressionContext
        // Unary minus binds tighter than *, so -a is the left operand.
        assertTrue(product.singleExpression(0) is UnaryMinusExpressionContext)
        assertEquals(emptyList<String>(), errors)
    }

    @Test
    fun ternaryIsBelowLogicalOrAndGroupsToTheRight() {
        // The condition is the whole a || b, and the else branch is another ternary: a || b ? 1 :
        // (c ? 2 : 3).
        val ternary = parse("a || b ? 1 : c ? 2 : 3") as TernaryExpressionContext
        assertTrue(ternary.singleExpression(0) is LogicalOrExpressionContext)
        assertTrue(ternary.singleExpression(2) is TernaryExpressionContext)
        assertEquals(emptyList<String>(), errors)
    }

    @Test
    fun memberIndexAndCallChain() {
        // The chain nests to the left, so the outermost node is the last step, .c, then the call,
        // then [0], then a.b.
        val dot = parse("a.b[0](1, 'x').c") as MemberDotExpressionContext
        assertEquals("c", dot.identifierName().Identifier().text)
        val call = dot.singleExpression() as FunctionCallExpressionContext
        assertEquals(listOf("1", "'x'"), call.arguments().argumentList().singleExpression().map { it.text })
        val index = call.singleExpression() as MemberIndexExpressionContext
        assertEquals("0", index.expressionList().text)
        assertTrue(index.singleExpression() is MemberDotExpressionContext)
        // Empty parentheses leave argumentList null rather than an empty list.
        assertNull((parse("Math.max()") as FunctionCallExpressionContext).arguments().argumentList())
        assertEquals(emptyList<String>(), errors)
    }

    @Test
    fun objectAndArrayLiterals() {
        // Property names can be an identifier, a string or a number; 0x1F lexes as
        // HexIntegerLiteral and the spread element carries an Ellipsis token.
        val obj = (parse("{a: 0x1F, 'b': [1, ...xs], 3: null}") as ObjectLiteralExpressionContext).objectLiteral()
        val props = obj.propertyAssignments().propertyAssignment().map { it as PropertyExpressionAssignmentContext }
        assertEquals(listOf("a", "'b'", "3"), props.map { it.propertyName().text })
        assertEquals(HexIntegerLiteral, props[0].singleExpression().start.type)
        val elements = (props[1].singleExpression() as ArrayLiteralExpressionContext).arrayLiteral().elementList().arrayElement()
        assertEquals(listOf(false, true), elements.map { it.Ellipsis() != null })
        assertEquals(emptyList<String>(), errors)
        // The recovered LiteralContext.kt and ExpressionVisitor.kt use these numbers.
        assertEquals(listOf(37, 40, 41, 42, 43, 44),
            listOf(Ellipsis, DecimalLiteral, HexIntegerLiteral, OctalIntegerLiteral, Identifier, StringLiteral))
        // Rule indexes are pinned the same way as the token types above.
        assertEquals(listOf(0, 11, 12), listOf(RULE_primaryExpression, RULE_arrayLiteral, RULE_objectLiteral))
    }

    @Test
    fun syntaxErrorsAreReported() {
        // An unfinished "1 +" gives exactly one error; clearing the list keeps the next case
        // separate.
        parse("1 +")
        assertEquals(1, errors.size)
        errors.clear()
        // The second identifier cannot follow the first, so it is reported as extraneous.
        parse("a b")
        assertTrue(errors.single().contains("extraneous input 'b'"))
    }
}
