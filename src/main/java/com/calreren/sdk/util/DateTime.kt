package com.calreren.sdk.util

import kotlinx.datetime.Instant
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toInstant
import kotlinx.datetime.toLocalDateTime

/** A date and a time of day on a wall clock, without a zone. */
data class DateTime(val date: JGODate, val time: JGOTime)

/** The wall-clock date and time of this moment in [timeZone]. */
fun Timestamp.toDateTime(timeZone: TimeZone): DateTime {
    val t = Instant.fromEpochMilliseconds(millis).toLocalDateTime(timeZone)
    return DateTime(JGODate(t.year, t.monthNumber, t.dayOfMonth), JGOTime(t.hour, t.minute, t.second, t.nanosecond / 1_000_000))
}

/** The moment this wall-clock date and time names in [timeZone]. */
fun DateTime.toTimestamp(timeZone: TimeZone): Timestamp = Timestamp(
    LocalDateTime(date.year, date.month, date.day, time.hour, time.minute, time.second, time.millisecond * 1_000_000)
        .toInstant(timeZone).toEpochMilliseconds()
)
