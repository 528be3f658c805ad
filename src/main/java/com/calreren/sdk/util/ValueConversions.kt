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

    /** DistanceResult as is, or a "<number> <unit>" string such as "5 km". */
    fun toDistance(value: Any?): DistanceResult? = when (value) {
        is DistanceResult -> value
        is String -> value.trim().split(Regex("\\s+")).takeIf { it.size == 2 }?.let { (number, unit) ->
            number.toDoubleOrNull()?.let { n -> JGODistanceUnit.parse(unit)?.let { DistanceResult(n, it) } }
        }
        else -> null
    }

    /**
     * JS Number(): numbers (integral ones as Int or Long), booleans as 1 or 0, blank strings as 0,
     * numeric strings, and timestamps as epoch millis; null for anything else.
     */
    fun toNumberOrNull(value: Any?): Number? = when (value) {
        is Number -> normalize(value)
        is Boolean -> if (value) 1 else 0
        is String -> if (value.isBlank()) 0 else value.trim().let { s ->
            s.toLongOrNull()?.let(::normalize) ?: s.toDoubleOrNull()?.let(::normalize)
        }
        is Timestamp -> value.millis
        else -> null
    }

    /** The items of a sequence, iterable, array or JSON array text; null for maps and scalars. */
    @Suppress("UNCHECKED_CAST")
    fun toSequenceOrNull(value: Any?): Sequence<Any?>? = when (value) {
        is Sequence<*> -> value as Sequence<Any?>
        is Iterable<*> -> value.asSequence()
        is Array<*> -> value.asSequence()
        is IntArray -> value.asSequence()
        is LongArray -> value.asSequence()
        is DoubleArray -> value.asSequence()
        is String -> if (value.trimStart().startsWith("[")) (com.calreren.sdk.parsers.JsonParser.parse(value) as? kotlinx.serialization.json.JsonArray)?.let { JsonUtils.toList(it).asSequence() } else null
        else -> null
    }

    /** A map with string keys, or JSON object text; null otherwise. */
    fun toMapOrNull(value: Any?): Map<String, Any?>? = when (value) {
        is Map<*, *> -> value.mapKeys { it.key.toString() }
        is String -> (com.calreren.sdk.parsers.JsonParser.parse(value) as? kotlinx.serialization.json.JsonObject)?.let { JsonUtils.toMap(it) }
        else -> null
    }

    /** A map with lat/lng or latitude/longitude, or a list of two numbers. */
    fun toLatLngOrNull(value: Any?): GeoPoint? = when (value) {
        is Map<*, *> -> toDoubleOrNull(value["lat"] ?: value["latitude"])?.let { lat ->
            toDoubleOrNull(value["lng"] ?: value["longitude"])?.let { GeoPoint(lat, it) }
        }
        is List<*> -> if (value.size == 2) toDoubleOrNull(value[0])?.let { lat -> toDoubleOrNull(value[1])?.let { GeoPoint(lat, it) } } else null
        else -> null
    }
}
