/*
 * Gives the JS-lite visitor shared evaluation state and helpers. It formats errors with the
 * context's current node and attribute, then logs or throws them depending on logErrors. It
 * flattens spread arguments into a plain argument list and unwraps variables to their values.
 * Member lookup asks treeObjectLookup first and, on a lookup error, retries on the unwrapped
 * value. The companion unescapes quoted string literals.
 */
package com.calreren.sdk.jslite

import com.calreren.sdk.box.JGOVariable
import com.calreren.sdk.box.params.JGONodeAttributeKey
import com.calreren.sdk.infra.AppLogger
import com.calreren.sdk.monitor.Variable
import com.calreren.sdk.parsers.JGOJsFunctions
import com.calreren.sdk.parsers.JGOTreeObjectLookup
import com.calreren.sdk.parsers.ParserContext
import com.calreren.sdk.util.ValueConversions

class JsLiteVisitorDelegate(
    val context: ParserContext,
    val logErrors: Boolean,
    val logger: AppLogger,
    val treeObjectLookup: JsLookup,
    val jsOperators: JsValueOperators,
    /** The older path lookup and function set, which JGOJSLiteVisitor calls. */
    val lookup: JGOTreeObjectLookup,
    val functions: JGOJsFunctions,
) {
    /** The names JGOJSLiteVisitor and ExpressionRuleContext give the operators and the error reports. */
    val converter: JsValueOperators get() = jsOperators
    val operators: JsValueOperators get() = jsOperators

    /**
     * A null message is passed on as an empty string, so the node prefix is still added.
     */
    fun reportError(message: String?) = fail(message ?: "")

    fun reportException(e: Throwable) = handleError(e)

    fun fail(message: String) {
        var msg = message
        with(context) {
            if (currentNode() != null) {
                // With no current node the message is left bare. Otherwise it gets an "Error
                // evaluating" prefix naming the node, and also the attribute's jsonName unless the
                // attribute is NONE.
                msg = if (currentAttribute() == JGONodeAttributeKey.NONE) {
                    "Error evaluating ${currentNode()}: $msg"
                } else {
                    "Error evaluating ${currentNode()}.${currentAttribute().jsonName}: $msg"
                }
            }
        }
        // When logErrors is false, handleError throws, so fail does not return in that mode.
        if (logErrors) {
            logger.warn("JGOJsLite", null) { msg }
        } else {
            handleError(RuntimeException(msg))
        }
    }

    fun handleError(e: Throwable) {
        var err = e
        with(context) {
            // The exception is wrapped only when both a node and a real attribute are current, and
            // the original is kept as the cause.
            if (currentNode() != null && currentAttribute() != JGONodeAttributeKey.NONE) {
                err = RuntimeException(
                    "Error evaluating ${currentNode()}.${currentAttribute().jsonName}: ${e.message}",
                    e
                )
            }
        }
        // In logging mode the error is reported and the caller carries on, so callers must cope
        // with no result.
        if (logErrors) {
            logger.reportContent(err)
        } else {
            throw err
        }
    }

    /**
     * Expands arguments to the function by converting spread arguments to the
     * JavaScript type.
     */
    fun expandArguments(arguments: List<Argument>?): List<Any?> {
        // A null argument list yields no arguments.
        arguments ?: return emptyList()
        val result = mutableListOf<Any?>()
        arguments.forEach {
            val value = it.value
            // Example: [Argument(1, false), Argument([2, 3], true)] becomes [1, 2, 3]. A spread
            // value that is not a List is turned into a sequence if possible; otherwise this
            // throws.
            val convertedList = when {
                !it.ellipsis -> listOf(value)
                value !is List<*> -> ValueConversions.toSequenceOrNull(value)?.toList() ?:
                    throw UnsupportedOperationException("Spread syntax requires an Array or List")
                else -> value as List<*>
            }
            result.addAll(convertedList)
        }
        return result
    }

    /**
     * Variable and JGOVariable values are unwrapped to their stored value. If none is present, the
     * type's value for the variable's time source is used. Any other value is returned unchanged.
     */
    fun resolveValue(value: Any?): Any? {
        var retValue = value
        with(context) {
            when (value) {
                is Variable -> {
                    // If the variable evaluates to null, its type reads a value from the
                    // variable's time source.
                    retValue = value.evaluate(context) ?: run {
                        val m = value.context.timeSource
                        value.type.readValue(m)
                    }
                }

                is JGOVariable -> {
                    retValue = run {
                        // Reads the holder's raw value through the variable's type, falling back
                        // to the default value's parsed form.
                        fun JGOVariable.readValue2(parserContext: ParserContext): Any? {
                            val variableContext = variable.context
                            val rawValue = variable.valueHolder.evaluate(parserContext)
                            var ret = if (rawValue != null) {
                                type.parseValue(rawValue, variableContext)
                            } else null
                            // If the holder is empty or its value does not parse, the scene's default
                            // value is used instead.
                            if (ret == null) {
                                val rawValue2 = defaultValue?.value
                                ret = type.parseValue(rawValue2, variableContext)
                            }
                            return ret
                        }

                        val retValue2 = value.readValue2(context)
                        // If the default also gives null, the type reads from the time source, as
                        // for Variable.
                        retValue2 ?: run {
                            val m = value.variable.context.timeSource
                            value.type.readValue(m)
                        }
                    }
                }
            }
        }
        return retValue
    }

    fun getMember(value: Any?, member: String): Any? {
        return try {
            treeObjectLookup.lookupProperty(value, member, context)
        } catch (e: JGOJsLookupError) {
            // On a failed lookup, the value is unwrapped in case it is a variable, and the lookup
            // is retried.
            val resolvedValue = resolveValue(value)
            // Identity comparison: the value is unchanged when it was not a Variable or
            // JGOVariable. The property then counts as missing; handleError throws, or logs and
            // null is returned.
            if (resolvedValue === value) {
                handleError(JGOJsLookupError("Property '$member' not found on $value"))
                return null
            }

            getMember(resolvedValue, member)
        }
    }

    companion object {
        /**
         * Strips the surrounding quote characters and resolves backslash escapes. Example: "a\nb"
         * with quotes gives a, newline, b. Any other escaped character such as a quote or
         * backslash is kept as itself, and a trailing lone backslash is dropped.
         */
        fun unescapeString(value: String): String {
            val result = StringBuilder()
            // The input must have at least two characters, or substring throws.
            val string = value.substring(1, value.length - 1)
            var isEscaping = false
            for (i in 0 until string.length) {
                val c = string[i]
                if (isEscaping) {
                    val e = when (c) {
                        'n' -> '\n'
                        'r' -> '\r'
                        't' -> '\t'
                        'b' -> '\b'
                        else -> c
                    }
                    result.append(e)
                    isEscaping = false
                } else if (c == '\\') {
                    isEscaping = true
                } else {
                    result.append(c)
                }
            }

            return result.toString()
        }
    }
}
