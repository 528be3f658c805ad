/*
 * Backs a number's toString and toFixed in scripts, plus a plain display-string conversion for any
 * other kind.
 */
package com.calreren.sdk.jslite

import com.calreren.sdk.util.ValueConversions
import com.calreren.sdk.parsers.ParserContext
import com.calreren.sdk.util.JGOStringUtils

/**
 * kind: 0 = toString(radix), 1 = toFixed(digits), otherwise plain string conversion.
 */
internal class NumberStringFunction(
    private val value: Any?,
    private val kind: Int
) : JsCallable {
    override fun call(context: ParserContext, args: List<Any?>): Any? {
        return when (kind) {
            // With a readable radix the value is truncated to a Long first, so 10.7 with radix 2
            // gives "1010"; without one it uses the number's own toString.
            0 -> ValueConversions.toIntOrNull(args.getOrNull(0))?.let { radix ->
                (value as Number).toLong().toString(radix)
            } ?: (value as Number).toString()
            1 -> {
                // The value is formatted as a Double. Digits default to 0.
                JGOStringUtils.toFixed((value as Number).toDouble(), ValueConversions.toIntOrNull(args.getOrNull(0)) ?: 0)
            }
            else -> "${ValueConversions.toDisplayString(value)}"
        }
    }
}
