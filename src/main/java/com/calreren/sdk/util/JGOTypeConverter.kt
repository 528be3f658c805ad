/*
 * Converts loosely typed values into display strings, numbers, booleans, timestamps and maps.
 * String, number and boolean conversions go to ValueConversions. For a string, date conversion
 * tries the injected DateParser first and then a numeric reading. A failed conversion is logged at
 * debug level through fail and yields null.
 */
package com.calreren.sdk.util

import com.calreren.sdk.infra.AppLogger
import com.calreren.sdk.infra.DateParser
import com.calreren.sdk.infra.VariableScheduler
import com.calreren.sdk.parsers.JGOJsonParser
import com.calreren.sdk.parsers.ParserContext
import kotlinx.serialization.json.JsonObject

class JGOTypeConverter(
    private val dateParser: DateParser,
    private val logger: AppLogger
) {
    fun toDisplayString(it: Any?): String? {
        return ValueConversions.toDisplayString(it)
    }

    /** The special functions' name for [toDisplayString]. */
    fun toStringOrNull(it: Any?): String? = toDisplayString(it)

    /** The special functions' name for [toDate]. */
    fun toTimestamp(it: Any?, context: ParserContext, timeProvider: VariableScheduler?, dateFormat: String? = null): RawTimestamp? =
        toDate(it, context, timeProvider, dateFormat)

    /** The older function set's names for these conversions. */
    fun toNumberOrNull(it: Any?): Number? = ValueConversions.toNumberOrNull(it)
    fun toBooleanOrNull(it: Any?): Boolean? = ValueConversions.toBooleanOrNull(it)
    /**
     * A null time provider means the value -1 gives null here instead of the current time.
     */
    fun toDateTime(it: Any?, context: ParserContext): RawTimestamp? = toDate(it, context, null)

    fun toDate(
        it: Any?,
        context: ParserContext,
        timeProvider: VariableScheduler?,
        dateFormat: String? = null
    ): RawTimestamp? {
        // An existing RawTimestamp is returned unchanged, and numbers go straight to fromNumber
        // without the date parser.
        return when (it) {
            is RawTimestamp -> it
            is Number -> it.fromNumber(context, timeProvider)
            is String -> when {
                it.isBlank() -> null
                else -> {
                    // For example, "1700000000" that the parser rejects is read as 1.7e9,
                    // truncated to a Long and wrapped as a timestamp; "abc" fails both steps and
                    // is logged.
                    dateParser.parse(it, dateFormat)
                    ?: it.toDoubleOrNull()?.toLong()?.fromNumber(context, timeProvider)
                    ?: run {
                        fail(it, "date", null)
                        null
                    }
                }
            }
            else -> when (it) {
                // Null input returns null without a log entry, unlike other unsupported types.
                null -> null
                else -> {
                    fail(it, "date", null)
                    null
                }
            }
        }
    }

    @Suppress("BlockingMethodInNonBlockingContext")
    fun toMap(it: Any?): Map<*, *>? {
        // A string is accepted only when it parses as a JSON object; arrays and primitives give
        // null.
        val map = when (it) {
            is Map<*, *> -> it
            is String -> (JGOJsonParser.parse(it) as? JsonObject)?.let { json -> JsonUtils.toMap(json) }
            else -> null
        }
        // A null input is logged here too.
        if (map == null) {
            fail(it, "map", null)
        }
        return map
    }

    fun fail(value: Any?, target: String, e: Throwable?) {
        logger.debug("JGOTypeConverter", e) { "Could not convert '$value' to $target" }
    }

    /**
     * The number is truncated by toLong, so 2.9 gives 2. The value -1 asks the time provider for
     * the current time, and other negative values give null.
     */
    private fun Number.fromNumber(context: ParserContext, timeProvider: VariableScheduler?): RawTimestamp? {
        val value = toLong()
        return when {
            value == -1L -> timeProvider?.now(context)
            value >= 0 -> RawTimestamp(value)
            else -> null
        }
    }

    companion object
}
