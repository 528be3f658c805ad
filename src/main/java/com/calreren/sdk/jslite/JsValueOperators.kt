/*
 * Implements JavaScript-like equality, relational comparison, string conversion and truthiness for
 * the lite expression language's values. evaluateEquality and evaluateRelational choose a
 * comparison from the operand types in a fixed priority: the null cases, then Timestamp, Money,
 * DistanceResult, String, floating point and finally whole numbers. Dates are coerced through the
 * JGOTypeConverter with the default parser context. Strings come from toJsString, which formats
 * timestamps with the current locale's default format. The companion's numeric coercions are
 * shared by both comparison paths.
 */
package com.calreren.sdk.jslite

import com.calreren.sdk.util.ValueConversions
import com.calreren.sdk.infra.DateTimeFormats
import com.calreren.sdk.infra.InfraProvider
import com.calreren.sdk.infra.InfraSettings
import com.calreren.sdk.infra.LocalizationService
import com.calreren.sdk.infra.PlatformWrapper
import com.calreren.sdk.parsers.ParserContext
import com.calreren.sdk.util.DistanceResult
import com.calreren.sdk.util.JGONumberOperations
import com.calreren.sdk.util.JGOTypeConverter
import com.calreren.sdk.util.Money
import com.calreren.sdk.util.Timestamp
import kotlin.math.abs

/**
 * A class for performing operations on JsValues like equality and rel invocations
 */
@Suppress("CyclomaticComplexMethod") // operators naturally lead to high complexity...
class JsValueOperators(
    platform: PlatformWrapper,
    private val valueCoercer: JGOTypeConverter,
    infraProvider: InfraSettings
) {
    /**
     * The platform wrapper is kept only as a LocalizationService, which toJsString uses to format
     * timestamps.
     */
    private val stringifier: LocalizationService = platform
    /**
     * Read by toJsString to get the current locale.
     */
    private val infraProvider: InfraProvider = infraProvider

    companion object {
        /**
         * Strings that don't parse and unknown types give NaN, null gives 0 and true gives 1; e.g.
         * "2.5" gives 2.5f and "abc" gives NaN.
         */
        fun toFloat(o: Any?): Float = when (o) {
            is Number -> o.toFloat()
            is String -> o.toDoubleOrNull()?.toFloat() ?: Float.NaN
            is Boolean -> if (o) 1.0f else 0.0f
            is Timestamp -> o.millis.toFloat()
            is JGONumberOperations -> o.toNumber().toFloat()
            null -> 0.0f
            else -> Float.NaN
        }

        /**
         * The Double counterpart of toFloat, used by every tolerance-based comparison; a Timestamp
         * becomes its millis value.
         */
        fun Any?.jsValueToDouble(): Double = when (this) {
            is Number -> toDouble()
            is String -> toDoubleOrNull() ?: Double.NaN
            is Boolean -> if (this) 1.0 else 0.0
            is Timestamp -> millis.toDouble()
            is JGONumberOperations -> toNumber().toDouble()
            null -> 0.0
            else -> Double.NaN
        }

        /**
         * Gives null rather than NaN when no whole number is available: "3.5" fails toLongOrNull
         * and gives null, while a Double 3.9 truncates to 3.
         */
        fun Any?.toLong(): Long? = when (this) {
            is Number -> toLong()
            is String -> toLongOrNull()
            is Boolean -> if (this) 1L else 0L
            is Timestamp -> millis
            is JGONumberOperations -> toNumber().toLong()
            else -> null
        }

        /**
         * Any op other than these four throws IllegalArgumentException. Because the comparison
         * goes through compareTo, a NaN Double sorts above every number instead of making every
         * comparison false.
         */
        private fun <T : Comparable<T>> compareWithOperator(a: T, b: T, op: String): Boolean = when (op) {
            "<" -> a < b
            ">" -> a > b
            "<=" -> a <= b
            ">=" -> a >= b
            else -> throw IllegalArgumentException("Invalid operator: $op")
        }
    }

    /**
     * Handles ==, ===, != and !==, and any other op throws. Two nulls count as equal and a single
     * null as unequal, so null == 0 is false.
     */
    fun evaluateEquality(a: Any?, op: String, b: Any?): Boolean {
        return when {
            a == null && b == null -> op == "==" || op == "==="
            a == null || b == null -> op == "!=" || op == "!=="
            // Strict ops first compare runtime classes, so Int 1 !== Long 1L is true, although the
            // loose path would call them equal.
            op == "===" || op == "!==" -> {
                // strict equality, require same type
                if (a::class != b::class) {
                    op == "!=="
                } else {
                    val eq = a == b
                    if (op == "!==") !eq else eq
                }
            }
            // For loose equality, operands of the same class use that class's equals; otherwise
            // the first matching type branch below decides, and it checks both a and b.
            op == "==" || op == "!=" -> {
                if (a::class == b::class) {
                    // non-js types
                    if (op == "!=") a != b else a == b
                } else if (a is Timestamp || b is Timestamp) {
                    // compare dates in either direction
                    val tz = ParserContext.DEFAULT
                    // If either side can't become a date, the pair counts as unequal.
                    val ta = valueCoercer.toDate(a, tz, null, null)
                    val tb = valueCoercer.toDate(b, tz, null, null)
                    if (ta != null && tb != null) {
                        if (op == "!=") ta != tb else ta == tb
                    } else {
                        op == "!="
                    }
                } else if (a is Money || b is Money) {
                    // compare money in either direction
                    val ma = ValueConversions.toMoney(a)
                    val mb = ValueConversions.toMoney(b)
                    if (ma != null && mb != null) {
                        // Amounts are compared within 1e-05 only when the currencies match; e.g.
                        // 10.000001 and 10.0 in the same currency are equal.
                        if (ma.currency == mb.currency) {
                            val na = ma.amount.toDouble()
                            val nb = mb.amount.toDouble()
                            var eq = !na.isNaN() && !nb.isNaN() && abs(na - nb) < 1e-05
                            if (op == "!=") eq = !eq
                            eq
                        } else {
                            // If currency doesn't match then not equal
                            op == "!="
                        }
                    } else {
                        // When one side can't become Money, both operands fall back to a plain
                        // numeric comparison.
                        val na = a.jsValueToDouble()
                        val nb = b.jsValueToDouble()
                        var eq = !na.isNaN() && !nb.isNaN() && abs(na - nb) < 1e-05
                        if (op == "!=") eq = !eq
                        eq
                    }
                } else if (a is DistanceResult || b is DistanceResult) {
                    // Distances follow the Money rule: values are compared with the tolerance only
                    // when the units match, and no unit conversion is done here.
                    val da = ValueConversions.toDistance(a)
                    val db = ValueConversions.toDistance(b)
                    if (da != null && db != null) {
                        if (da.unit == db.unit) {
                            val na = da.value.toDouble()
                            val nb = db.value.toDouble()
                            var eq = !na.isNaN() && !nb.isNaN() && abs(na - nb) < 1e-05
                            if (op == "!=") eq = !eq
                            eq
                        } else {
                            // If unit type doesn't match then not equal
                            op == "!="
                        }
                    } else {
                        val na = a.jsValueToDouble()
                        val nb = b.jsValueToDouble()
                        var eq = !na.isNaN() && !nb.isNaN() && abs(na - nb) < 1e-05
                        if (op == "!=") eq = !eq
                        eq
                    }
                } else if (a is String || b is String) {
                    // With a string on either side, both become strings with booleans as 1/0, so
                    // "1" == true is true and "true" == true is false.
                    val lhs = toJsString(a, true)
                    val rhs = toJsString(b, true)
                    val eq = lhs == rhs
                    if (op == "!=") !eq else eq
                } else if (a is Float || a is Double || b is Float || b is Double) {
                    // NaN never equals anything, not even NaN, because both sides must be non-NaN.
                    val na = a.jsValueToDouble()
                    val nb = b.jsValueToDouble()
                    var eq = !na.isNaN() && !nb.isNaN() && abs(na - nb) < 1e-05
                    if (op == "!=") eq = !eq
                    eq
                } else {
                    // Try to coerce both to Long for Comparison
                    val na = a.toLong()
                    val nb = b.toLong()
                    val eq = na != null && nb != null && na == nb
                    if (op == "!=") !eq else eq
                }
            }
            else -> throw IllegalArgumentException("Invalid op: $op")
        }
    }

    /**
     * Booleans become "1"/"0" when numericBooleans is set, as both comparisons request, and
     * "true"/"false" otherwise. Other values go through toDisplayString, falling back to "null"
     * when it returns null.
     */
    fun toJsString(value: Any?, numericBooleans: Boolean): String = with(value) {
        when {
            this is String -> {
                this
            }
            this is Boolean -> {
                if (numericBooleans) {
                    if (this) "1" else "0"
                } else {
                    toString()
                }
            }
            this is Timestamp -> {
                val locale = (infraProvider as InfraSettings).getCurrentLocale()
                val format = DateTimeFormats.defaultFormat(locale)
                stringifier.formatValue(this, format, null, locale)
            }
            else -> {
                ValueConversions.toDisplayString(this) ?: "null"
            }
        }
    }

    /**
     * An empty string is falsy and every other string is truthy, including "0" and "false"; other
     * values follow ValueConversions.isTruthy.
     */
    fun isTruthy(value: Any?): Boolean = with(value) {
        if (this is String) {
            length > 0
        } else {
            ValueConversions.isTruthy(this)
        }
    }

    /** The conversions JGOJSLiteVisitor reads through its delegate's converter. */
    fun toDouble(value: Any?): Double = ObjectConverter.toDouble(value)
    fun toFloat(value: Any?): Float = Companion.toFloat(value)
    fun toLong(value: Any?): Long? = ObjectConverter.toLong(value)

    /**
     * Uses the same type priority as evaluateEquality. Two nulls satisfy only <= and >=.
     */
    fun evaluateRelational(a: Any?, op: String, b: Any?): Boolean {
        return when {
            a == null && b == null -> op == "<=" || op == ">="
            a is Timestamp || b is Timestamp -> {
                val tz = ParserContext.DEFAULT
                val ta = valueCoercer.toDate(a, tz, null, null)
                val tb = valueCoercer.toDate(b, tz, null, null)
                when {
                    // A side that can't become a date sorts below the other side; when ta is null
                    // only < and <= hold.
                    ta == null -> op == "<" || op == "<="
                    tb == null -> op == ">" || op == ">="
                    else -> compareWithOperator(ta, tb, op)
                }
            }
            a is Money || b is Money -> {
                // Money operands go straight through jsValueToDouble, with no currency check.
                val na = a.jsValueToDouble()
                val nb = b.jsValueToDouble()
                compareWithOperator(na, nb, op)
            }
            a is DistanceResult || b is DistanceResult -> {
                val da = ValueConversions.toDistance(a)
                val db = ValueConversions.toDistance(b)
                // The first side that converts supplies the unit, and the other side is converted
                // to it before comparing; if neither side converts, this throws.
                val unit = when {
                    da != null -> da.unit
                    db != null -> db.unit
                    else -> throw IllegalStateException()
                }
                // A side that isn't a distance falls back to its plain number.
                val na = da?.convertTo(unit)?.value?.toDouble() ?: a.jsValueToDouble()
                val nb = db?.convertTo(unit)?.value?.toDouble() ?: b.jsValueToDouble()
                compareWithOperator(na, nb, op)
            }
            (a is String || b is String) && a !is Number && b !is Number -> {
                val sa = toJsString(a, true)
                val sb = toJsString(b, true)
                compareWithOperator(sa, sb, op)
            }
            a is Float || a is Double || b is Float || b is Double -> {
                val na = a.jsValueToDouble()
                val nb = b.jsValueToDouble()
                compareWithOperator(na, nb, op)
            }
            else -> {
                // Try to coerce both to Long for Comparison
                val na = a.toLong() ?: 0L
                val nb = b.toLong() ?: 0L
                compareWithOperator(na, nb, op)
            }
        }
    }
}
