package com.calreren.sdk.jslite

import com.calreren.sdk.box.BoxWrapper
import com.calreren.sdk.box.params.JGONodeAttributeKey
import com.calreren.sdk.infra.AppLogger
import com.calreren.sdk.infra.JGOLogger.ReportedError.Severity
import com.calreren.sdk.monitor.Variable
import com.calreren.sdk.parsers.ParserContext

class JsLiteVisitorDelegate(
    val context: ParserContext,
    val logErrors: Boolean,
    val logger: AppLogger,
    val treeObjectLookup: JsLookup,
    val jsOperators: JsValueOperators
) {
    /**
     * The message is prefixed with the node, and with the attribute when one is set. It is only
     * logged when logErrors is set; otherwise it goes through handleError, which throws.
     */
    fun fail(message: String) {
        var msg = message
        with(context) {
            if (node != null) {
                msg = if (attributeKey == JGONodeAttributeKey.NONE) {
                    "Error evaluating $node: $msg"
                } else {
                    "Error evaluating $node.${attributeKey.jsonName}: $msg"
                }
            }
        }
        if (logErrors) {
            logger.warn("JGOJsLite", null) { msg }
        } else {
            handleError(RuntimeException(msg))
        }
    }

    /**
     * The wrapped exception keeps the original as its cause. With logErrors it is reported and
     * evaluation goes on; otherwise it is rethrown.
     */
    fun handleError(e: Throwable) {
        var err = e
        with(context) {
            if (node != null && attributeKey != JGONodeAttributeKey.NONE) {
                err = RuntimeException(
                    "Error evaluating ${node}.${attributeKey.jsonName}: ${e.message}",
                    e
                )
            }
        }
        if (logErrors) {
            logger.report(severity = Severity.CONTENT, exception = err)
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
            val convertedList = when {
                !it.ellipsis -> value.wrapWithList()
                // A spread value that is not a List is converted through asSequence; if that gives
                // null, the call fails.
                value !is List<*> -> value.asSequence()?.toList() ?:
                    throw UnsupportedOperationException("Spread syntax requires an Array or List")
                else -> value as List<*>
            }
            result.addAll(convertedList)
        }
        return result
    }

    /**
     * Variable and BoxWrapper values are unwrapped to their stored value. If none is present, the
     * type's value for the context's unusedMarker is used. Any other value is returned unchanged.
     */
    fun resolveValue(value: Any?): Any? {
        var retValue = value
        with(context) {
            when (value) {
                is Variable<*> -> {
                    retValue = value.evaluate() ?: run {
                        val m = value.context.unusedMarker
                        value.type.readValue(m)
                    }
                }

                is BoxWrapper<*> -> {
                    retValue = run {
                        fun <VALUE : Any> BoxWrapper<VALUE>.readValue2(parserContext: ParserContext): Any? {
                            val variableContext = variable.context
                            val rawValue = variable.valueHolder.read(parserContext)
                            var ret = if (rawValue != null) {
                                type.parseValue(rawValue, variableContext)
                            } else null
                            // If the holder is empty or its value does not parse, the getter's
                            // value is used instead.
                            if (ret == null) {
                                val rawValue2 = getter.read(parserContext)
                                ret = type.parseValue(rawValue2, variableContext)
                            }
                            return ret
                        }

                        val retValue2 = value.readValue2(context)
                        retValue2 ?: run {
                            val m = value.variable.context.unusedMarker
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
            treeObjectLookup.lookup(value, member, context)
        } catch (e: JGOJsLookupError) {
            val resolvedValue = resolveValue(value)
            // The identity check ends the recursion: retry only if resolving produced a different
            // object.
            if (resolvedValue === value) {
                handleError(JGOJsLookupError("Property '$member' not found on $value"))
                return null
            }

            getMember(resolvedValue, member)
        }
    }

    companion object {
        /**
         * Drops the first and last characters, so value needs at least two. \n, \r, \t and \b are
         * translated. Any other escaped character is kept, so \" gives " and \\ gives \. A
         * trailing lone backslash is dropped.
         */
        fun unescapeString(value: String): String {
            val result = StringBuilder()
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
