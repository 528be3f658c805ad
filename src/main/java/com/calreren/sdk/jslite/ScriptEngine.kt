package com.calreren.sdk.jslite

import com.calreren.sdk.infra.AppLogger
import com.calreren.sdk.jslite.jsparser.JGOJsLiteLexer
import com.calreren.sdk.jslite.jsparser.JGOJsLiteParser
import com.calreren.sdk.parsers.ParserContext
import java.util.concurrent.ConcurrentHashMap
import org.antlr.v4.runtime.BaseErrorListener
import org.antlr.v4.runtime.CharStreams
import org.antlr.v4.runtime.CommonTokenStream
import org.antlr.v4.runtime.RecognitionException
import org.antlr.v4.runtime.Recognizer

/** Turns expression text into a [ParsedExpression] (the scene services' expression parser). */
interface ExpressionParser {
    fun parse(source: String): ParsedExpression
}

/** One parsed expression; the tree is not changed by evaluation, so it serves every evaluation. */
class ParsedExpression internal constructor(
    val source: String,
    val tree: JGOJsLiteParser.PrimaryExpressionContext,
    private val engine: ScriptEngine,
) {
    fun evaluate(context: ParserContext, logErrors: Boolean = true): Any? = engine.evaluate(this, context, logErrors)

    override fun toString() = source
}

/**
 * Parses and evaluates expressions. Names are looked up in [resolver]: the built-in resolvers,
 * then those installed in [filters], then the app's variables ([jsLiteContext]).
 */
class ScriptEngine(
    private val logger: AppLogger,
    val filters: FilterRegistry,
    val jsLiteContext: JsLiteContext,
) : ExpressionParser {
    val resolver = ChainedResolver(filters, jsLiteContext)
    private val cache = ConcurrentHashMap<String, ParsedExpression>()

    /** Parsed once per text; a syntax error throws IllegalArgumentException with its positions. */
    override fun parse(source: String): ParsedExpression = cache.getOrPut(source) {
        val errors = mutableListOf<String>()
        val listener = object : BaseErrorListener() {
            override fun syntaxError(r: Recognizer<*, *>?, s: Any?, line: Int, pos: Int, msg: String, e: RecognitionException?) {
                errors += "$line:$pos $msg"
            }
        }
        val lexer = JGOJsLiteLexer(CharStreams.fromString(source)).apply { removeErrorListeners(); addErrorListener(listener) }
        val parser = JGOJsLiteParser(CommonTokenStream(lexer)).apply { removeErrorListeners(); addErrorListener(listener) }
        val tree = parser.primaryExpression()
        require(errors.isEmpty()) { "Cannot parse '$source': ${errors.joinToString("; ")}" }
        ParsedExpression(source, tree, this)
    }

    fun evaluate(source: String, context: ParserContext, logErrors: Boolean = true): Any? =
        parse(source).evaluate(context, logErrors)

    /** With [logErrors] a failure is logged and gives null; without, it is thrown. */
    fun evaluate(expression: ParsedExpression, context: ParserContext, logErrors: Boolean = true): Any? {
        val delegate = JsLiteVisitorDelegate(
            context, logErrors, logger, resolver, filters.operators, filters.treeLookup, filters.functions,
        )
        return try {
            ExpressionVisitor(delegate).visit(expression.tree)
        } catch (e: RuntimeException) {
            delegate.handleError(e)
            null
        }
    }
}
