/*
 * Runs the Math function named by [name] through kotlin.math on the first two arguments read as
 * doubles, so a missing or extra argument never throws.
 */
package com.calreren.sdk.jslite

import com.calreren.sdk.jslite.JsValueOperators.Companion.jsValueToDouble
import com.calreren.sdk.parsers.ParserContext
import kotlin.math.abs
import kotlin.math.acos
import kotlin.math.asin
import kotlin.math.atan
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.exp
import kotlin.math.ln
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt
import kotlin.math.tan

/**
 * Math.abs to Math.pow by [name] (JsRootLookup). Arguments are read as JS numbers: null is 0,
 * text that is no number is NaN.
 */
class JsMathFunction(val name: String) : JsCallable {
    override fun call(context: ParserContext, args: List<Any?>): Any? {
        // Both arguments are read for every function; a missing one reads as null, so Math.pow(2)
        // gives 2^0 = 1.
        val a = args.getOrNull(0).jsValueToDouble()
        val b = args.getOrNull(1).jsValueToDouble()
        // Any name not listed here, "pow" included, computes a raised to b; "log" is the natural
        // logarithm.
        return when (name) {
            "abs" -> abs(a)
            "acos" -> acos(a)
            "asin" -> asin(a)
            "atan" -> atan(a)
            "atan2" -> atan2(a, b)
            "cos" -> cos(a)
            "sin" -> sin(a)
            "tan" -> tan(a)
            "exp" -> exp(a)
            "log" -> ln(a)
            "sqrt" -> sqrt(a)
            else -> a.pow(b)
        }
    }

    /**
     * For example "function Math.sqrt()".
     */
    override fun toString() = "function Math.$name()"
}
