package com.calreren.sdk.util

import coil.decode.h_2
import com.google.android.datatransport.runtime.scheduling.jobscheduling.i_2
import com.calreren.sdk.infra.JGODateParser
import com.calreren.sdk.infra.JGOLogger
import com.calreren.sdk.parsers.JGOJsonParser
import com.calreren.sdk.parsers.ParserContext
import kotlinx.serialization.json.JsonObject
import org.slf4j.helpers.c_2

class JGOTypeConverter(
    private val dateParser: JGODateParser,
    private val logger: JGOLogger
) {
    fun toDisplayString(it: Any?): String {
        return h_2.Q(h_2.r, it)
    }

    /**
     * Blank strings and null give null without logging; other unconvertible values are logged and
     * give null.
     */
    fun toDate(
        it: Any?,
        context: ParserContext,
        timeProvider: i_2?,
        dateFormat: String? = null
    ): RawTimestamp? {
        return when (it) {
            is RawTimestamp -> it
            is Number -> it.fromNumber(context, timeProvider)
            is String -> when {
                it.isBlank() -> null
                else -> {
                    // Strings try the date parser first, then a number, so "12.5" becomes
                    // timestamp 12.
                    dateParser.parse(it, dateFormat)
                    ?: it.toDoubleOrNull()?.toLong()?.fromNumber(context, timeProvider)
                    ?: run {
                        fail(it, "date", null)
                        null
                    }
                }
            }
            else -> when (it) {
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
        val map = when (it) {
            is Map<*, *> -> it
            is String -> (JGOJsonParser.parse(it) as? JsonObject)?.let { json -> c_2.p0(json) }
            else -> null
        }
        // Failure is only logged at debug level; the caller gets null.
        if (map == null) {
            fail(it, "map", null)
        }
        return map
    }

    private fun fail(value: Any?, target: String, e: Throwable?) {
        logger.debug("JGOTypeConverter", e) { "Could not convert '$value' to $target" }
    }

    /**
     * Fractions truncate, so 7.9 becomes 7.
     */
    private fun Number.fromNumber(context: ParserContext, timeProvider: i_2?): RawTimestamp? {
        val value = toLong()
        return when {
            // -1 defers to timeProvider and gives null without one; other negatives give null.
            value == -1L -> timeProvider?.a(context)
            value >= 0 -> RawTimestamp(value)
            else -> null
        }
    }

    companion object
}
