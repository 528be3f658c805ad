package com.calreren.sdk.infra

import com.calreren.sdk.util.Timestamp
import kotlinx.datetime.Instant
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.atStartOfDayIn
import kotlinx.datetime.toInstant

class DateParser {
    /**
     * Tries stricter forms first: a full ISO instant with offset, then a local date-time read in
     * zone z. After that come compact forms, then a bare date. Returns null when none of them
     * parse.
     */
    fun parse(iso8601DateString: String, z: String?): Timestamp? {
        try {
            return Timestamp(Instant.parse(iso8601DateString).toEpochMilliseconds())
        } catch (e: IllegalArgumentException) {
            // that's okay, we'll try more formats in a sec
        }

        // try parsing for ISO strings with timezones not supplied
        val zone = parseUri(z)
        try {
            return Timestamp(LocalDateTime.parse(iso8601DateString).toInstant(zone).toEpochMilliseconds())
        } catch (e: IllegalArgumentException) {
            // that's okay, we'll try more formats in a sec
        }

        // try to get time parts from strings w/o regular symbols
        // ensure date is in format: yyyy-mm-dd
        // ensure time is in format: hh:mm:ss
        // ensure timezone is in format: Z/-/+hh:mm
        if (iso8601DateString.contains("T")) {
            // The time part is taken to be parts[1]. The remainder after date, "T" and time is
            // kept as the offset, e.g. "Z" or "+hhmm".
            val isoDateAndTime = iso8601DateString.split("T", "Z", "+", "-")
            val date = isoDateAndTime[0].let {
                // An 8-digit compact date "yyyymmdd" gains dashes and becomes "yyyy-mm-dd".
                if (it.length == 8 && !it.contains("-"))
                    "${it.substring(0, 4)}-${it.substring(4, 6)}-${
                        it.substring(
                            6,
                            8
                        )
                    }"
                else
                    it
            }

            val time = isoDateAndTime[1].let {
                if (!it.contains(":"))
                    // "hhmmss" is split into pairs: "hh:mm:ss".
                    it.chunked(2).joinToString(":")
                else
                    it
            }

            val timezone = iso8601DateString.substring(isoDateAndTime[0].length + isoDateAndTime[1].length + 1)
            // A 5-character offset "+hhmm" becomes "+hh:mm", which Instant.parse accepts.
            val isoTimezone = if (timezone.length == 5 && !timezone.contains(":"))
                timezone.substring(0, 3) + ":" + timezone.substring(3)
            else
                timezone

            val isoString = "$date" + "T" + time + isoTimezone

            try {
                return Timestamp(Instant.parse(isoString).toEpochMilliseconds())
            } catch (e: IllegalArgumentException) {
                // that's okay, we'll try more formats in a sec
            }
            // try parsing for ISO strings with timezones not supplied
            try {
                // With no offset present, the rebuilt string is read in zone z, or the system
                // default zone.
                return Timestamp(LocalDateTime.parse(isoString).toInstant(zone).toEpochMilliseconds())
            } catch (e: IllegalArgumentException) {
                // couldn't parse it else where
            }
        } else {
            // check to see if yyyy-MM-DD fits into ISO dates with possibly no time
            try {
                // A date without a time maps to the start of that day in the zone.
                return Timestamp(LocalDate.parse(iso8601DateString).atStartOfDayIn(zone).toEpochMilliseconds())
            } catch (e: IllegalArgumentException) {
                // couldn't parse it else where
            }
        }

        return null
    }

    companion object {
        // Time zone for the given id, or the system default when it is missing or unknown.
        fun parseUri(z: String?): TimeZone =
            z?.let { runCatching { TimeZone.of(it) }.getOrNull() } ?: TimeZone.currentSystemDefault()
    }
}

/** The name PlatformWrapper and the special functions give the ISO 8601 date parser. */
typealias TimeZoneParsing = DateParser
