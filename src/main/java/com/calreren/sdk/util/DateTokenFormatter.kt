package com.calreren.sdk.util

import com.ibm.icu.text.DateFormat
import com.ibm.icu.text.SimpleDateFormat
import com.ibm.icu.util.Calendar
import com.ibm.icu.util.GregorianCalendar
import com.ibm.icu.util.TimeZone
import com.calreren.sdk.infra.JGOLocale
import kotlinx.datetime.Instant
import java.util.Date
import java.util.Locale

/**
 * Holds one moment in several forms. Each format letter reads the form it needs.
 */
internal class DateTokenFormatter(
    private val javaLocale: Locale,
    private val javaDate: Date,
    private val calendar: GregorianCalendar,
    private val instant: Timestamp,
    private val timeZone: TimeZone,
    private val date: JGODate,
    private val time: JGOTime,
    private val locale: JGOLocale
) {

    /**
     * Maps one format letter to its text. Letters with no case come back unchanged.
     */
    operator fun invoke(c: Char): String = when (c) {
        'x' -> DateFormat.getDateInstance(DateFormat.LONG, javaLocale)
            .apply { setTimeZone(this@DateTokenFormatter.timeZone) }
            .format(javaDate)

        'X' -> {
            // We replace the narrow-non-breaking space (0x202f) with a normal space to keep the
            // output consistent
            DateFormat.getTimeInstance(DateFormat.SHORT, javaLocale)
                .apply { setTimeZone(this@DateTokenFormatter.timeZone) }
                .format(javaDate).replace("\u202F", " ")
        }

        'N' -> {
            // Calendar numbers Sunday as 1 through Saturday as 7. Subtracting one gives
            // Monday=1..Saturday=6, and Sunday becomes 7; Wednesday (4) gives "3".
            val dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK)
            if (dayOfWeek == GregorianCalendar.SUNDAY) {
                7.toString()
            } else {
                (dayOfWeek - 1).toString()
            }
        }

        'w' -> {
            (calendar.get(Calendar.DAY_OF_WEEK) - 1).toString()
        }

        'z' -> {
            // Counts from 0, so the first day of the year gives "0".
            (calendar.get(Calendar.DAY_OF_YEAR) - 1).toString()
        }

        'W' -> {
            // let's use iso8601 calendar as base reference:
            // - first day of the weak is Monday (MONDAY = 2)
            // - the first week of the year is the one with at least
            //   4 days in the new year (compat with ISO 8601)
            val iso8601 = Calendar.getInstance(timeZone)
            // The week rules are set after the time. They still apply because the fields are
            // recomputed on get.
            iso8601.timeInMillis = instant.millis
            iso8601.minimalDaysInFirstWeek = 4
            iso8601.firstDayOfWeek = Calendar.MONDAY
            iso8601.get(Calendar.WEEK_OF_YEAR).toString()
        }

        't' -> {
            // This is the number of days in the current month, for example 29 for February in a
            // leap year.
            calendar.getActualMaximum(Calendar.DAY_OF_MONTH).toString()
        }

        'L' -> {
            if (calendar.isLeapYear(calendar.get(Calendar.YEAR))) {
                "1"
            } else "0"
        }

        'o' -> {
            // ISO 8601 week-numbering year: the year of the Thursday in the same ISO week
            val day = calendar.get(Calendar.DAY_OF_MONTH)
            // (DAY_OF_WEEK + 5) % 7 is the number of days since Monday (Monday 2+5=7 gives 0;
            // Sunday gives 6). Subtracting it from day gives Monday's day of month, and +3 gives
            // Thursday's.
            val plusCurrent = calendar.get(GregorianCalendar.DAY_OF_WEEK) + 5
            val minusDay = day - plusCurrent % 7
            val plusThree = minusDay + 3
            // For a Sunday the 1st: Monday falls on -5, Thursday on -2, so the offset is -3 days
            // and the year is taken from the previous year's Thursday.
            val timeOffset = plusThree - day
            // A day is 86,400,000 ms. The offset can be negative.
            val newTime = instant.millis + (timeOffset * 86_400_000L)
            val cal = Calendar.getInstance(timeZone)
            cal.time = Date(newTime)
            cal.get(GregorianCalendar.YEAR).toString()
        }

        'e' -> timeZone.id // timezone identifier
        'I' -> if (timeZone.inDaylightTime(Date(instant.millis))) "1" else "0" // whether or not the date is in daylight saving time (1 if Daylight Saving Time, 0 otherwise).
        'Z' -> (timeZone.getOffset(instant.millis) / 1000).toString() // time zone offset in seconds. The offset for timezones west of UTC is always negative, and for those east of UTC is always positive.
        else -> {
            // The letters below use the broken-down date and time, not the calendar.
            val (year, month, day) = date
            val (hour, minute, second, millisecond) = time
            when (c) {
                'n' -> month.toString()
                'm' -> month.toString().padStart(2, '0')
                'd' -> day.toString().padStart(2, '0')
                'j' -> day.toString()
                'Y' -> year.toString().padStart(4, '0')
                'y' -> (year % 100).toString().padStart(2, '0')
                'g' -> ((hour % 12).takeIf { it != 0 } ?: 12).toString()
                'G' -> hour.toString()
                'h' -> ((hour % 12).takeIf { it != 0 } ?: 12).toString().padStart(2, '0')
                'H' -> hour.toString().padStart(2, '0')
                'i' -> minute.toString().padStart(2, '0')
                's' -> second.toString().padStart(2, '0')
                'v' -> millisecond.toString().padStart(3, '0')
                'u' -> (millisecond * 1000).toString().padStart(6, '0')
                'U' -> (instant.millis / 1000).toString()
                'S' -> {
                    // English ordinal suffix of the day of the month; other languages get none
                    if (locale.language == "en") {
                        when {
                            // 11, 12 and 13 end in 1 to 3 but take "th"; 21 gives "st" and 22
                            // gives "nd".
                            day % 10 == 1 && day != 11 -> "st"
                            day % 10 == 2 && day != 12 -> "nd"
                            day % 10 == 3 && day != 13 -> "rd"
                            else -> "th"
                        }
                    } else ""
                }
                'B' -> "" // Swatch Internet time is not supported
                'c' -> Instant.fromEpochMilliseconds(instant.millis).toString() // ISO 8601 date in UTC
                'D' -> simpleDateFormat("EEE") // A textual representation of a day, three letters (e.g. Mon through Sun)
                'l' -> simpleDateFormat("EEEE") // A full textual representation of the day of the week (e.g. Sunday through Saturday)
                'F' -> simpleDateFormat("MMMM")  // A full textual representation of a month (e.g. January through December)
                'M' -> simpleDateFormat("MMM") // A short textual representation of a month, three letters (e.g. Jan through Dec)
                'a' -> simpleDateFormat("a").lowercase()   // Lowercase ante meridiem and post meridiem (am or pm)
                'A' -> simpleDateFormat("a") // uppercase ante meridiem and post meridiem (AM or PM)
                'O' -> simpleDateFormat("Z") // (e.g. +0700)
                'P' -> simpleDateFormat("ZZZZZ")  // offset with a colon (e.g. +07:00)
                'T' -> simpleDateFormat("z")  // Timezone abbreviation (e.g. EST or MDT)
                'r' -> simpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z")
                // RFC 2822 formatted date (e.g. Thu, 21 Dec 2000 16:01:07 +0200)
                else -> c.toString()
            }
        }
    }

    private fun simpleDateFormat(patten: String): String {
        // A new formatter is built on each call with timeZone applied, so names and offsets follow
        // that zone.
        return SimpleDateFormat(patten, javaLocale).apply {
            setTimeZone(this@DateTokenFormatter.timeZone)
        }.format(javaDate)
    }
}
