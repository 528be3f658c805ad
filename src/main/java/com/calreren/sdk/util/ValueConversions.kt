package com.calreren.sdk.util

/**
 * The app's loose conversions of script and attribute values. Each returns null when the value
 * cannot be converted, unless it says otherwise.
 */
object ValueConversions {
    /** Display form of a value; integral numbers print without ".0". Null stays null. */
    fun toDisplayString(value: Any?): String? = when (value) {
        null -> null
        is String -> value
        is Number -> normalize(value).toString()
        else -> value.toString()
    }

    /** Money as is, or the "12.50 USD" form that Money prints. */
    fun toMoney(value: Any?): Money? = when (value) {
        is Money -> value
        is String -> Money.AMOUNT_PATTERN.matchEntire(value.trim())?.let {
            it.groupValues[1].toDoubleOrNull()?.let { amount -> Money(amount, CurrencyCode.fromCode(it.groupValues[2])) }
        }
        else -> null
    }

    /** Numbers truncate; numeric strings parse; NaN, infinities and everything else give null. */
    fun toIntOrNull(value: Any?): Int? = toDoubleOrNull(value)?.takeIf { it.isFinite() }?.toInt()

    fun toDoubleOrNull(value: Any?): Double? = when (value) {
        is Number -> value.toDouble()
        is String -> value.trim().toDoubleOrNull()
        else -> null
    }

    fun toFloatOrNull(value: Any?): Float? = toDoubleOrNull(value)?.toFloat()

    /** A finite integral Double or Float becomes an Int (or a Long when it does not fit); others stay. */
    fun normalize(number: Number): Number {
        if (number !is Double && number !is Float) return number
        val d = number.toDouble()
        if (!d.isFinite() || d != Math.rint(d) || d > Long.MAX_VALUE || d < Long.MIN_VALUE) return number
        val l = d.toLong()
        return if (l in Int.MIN_VALUE..Int.MAX_VALUE) l.toInt() else l
    }

    /** Script truth of a value: null, false, 0, NaN and "" are false; anything else is true. */
    fun isTruthy(value: Any?): Boolean = when (value) {
        null -> false
        is Boolean -> value
        is Number -> value.toDouble().let { it != 0.0 && !it.isNaN() }
        is String -> value.isNotEmpty()
        else -> true
    }

    /** Booleans, "true"/"false" in any case, and the numbers 1 and 0. */
    fun toBooleanOrNull(value: Any?): Boolean? = when (value) {
        is Boolean -> value
        is String -> value.trim().lowercase().toBooleanStrictOrNull()
        is Number -> when (value.toDouble()) {
            1.0 -> true
            0.0 -> false
            else -> null
        }
        else -> null
    }
}
