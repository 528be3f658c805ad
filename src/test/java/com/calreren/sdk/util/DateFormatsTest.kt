/*
 * Tests DateTokenFormatter, which renders PHP date() letters one character at a time from a date
 * already broken into fields for one zone and locale, and phpToUnicodeDateFormat, which rewrites a
 * PHP pattern as a Unicode one. The helper derives every formatter input from a single instant, so
 * date, time, timestamp and calendar always agree.
 */
package com.calreren.sdk.util

import com.calreren.sdk.infra.JGOLocale
import com.ibm.icu.util.GregorianCalendar
import com.ibm.icu.util.TimeZone
import org.junit.Assert.assertEquals
import org.junit.Test
import java.util.Date
import java.util.Locale

class DateFormatsTest {
    /**
     * The calendar is set to [zone], so JGODate and JGOTime hold the local wall-clock fields, not
     * UTC; the month gets one added because GregorianCalendar counts months from 0.
     */
    private fun formatter(iso: String, language: String = "en", zone: String = "UTC"): DateTokenFormatter {
        val timeZone = TimeZone.getTimeZone(zone)
        val millis = kotlinx.datetime.Instant.parse(iso).toEpochMilliseconds()
        val calendar = GregorianCalendar(timeZone, Locale.US).apply { timeInMillis = millis }
        val date = JGODate(calendar.get(GregorianCalendar.YEAR), calendar.get(GregorianCalendar.MONTH) + 1,
            calendar.get(GregorianCalendar.DAY_OF_MONTH))
        val time = JGOTime(calendar.get(GregorianCalendar.HOUR_OF_DAY), calendar.get(GregorianCalendar.MINUTE),
            calendar.get(GregorianCalendar.SECOND), calendar.get(GregorianCalendar.MILLISECOND))
        return DateTokenFormatter(Locale.US, Date(millis), calendar, Timestamp(millis), timeZone, date, time,
            JGOLocale(language, "US"))
    }

    /**
     * The formatter is called once per character and the results joined, so each letter is a token
     * on its own and unknown characters come back unchanged.
     */
    private fun DateTokenFormatter.format(pattern: String) = pattern.map { this(it) }.joinToString("")

    @Test fun phpFormatBecomesUnicodePattern() {
        assertEquals("yyyy-MM-dd HH:mm", phpToUnicodeDateFormat("Y-m-d H:i"))
        assertEquals("EEE, d MMMM yy h:mm a z", phpToUnicodeDateFormat("D, j F y g:i A T"))
        // Letters with no mapping, here N and S, are kept as they are.
        assertEquals("N/S", phpToUnicodeDateFormat("N/S"))
    }

    @Test fun numericTokensFollowPhp() {
        // Thursday, 29 February 2024 (a leap year), 15:04:05.007 UTC
        val f = formatter("2024-02-29T15:04:05.007Z")
        assertEquals("2024-02-29 15:04:05.007", f.format("Y-m-d H:i:s.v"))
        // g is the unpadded 12-hour hour (3), h the padded one (03); u is microseconds, so 7 ms
        // gives 007000.
        assertEquals("24 2 29 3 03 007000", f.format("y n j g h u"))
        // N counts Monday as 1 and w Sunday as 0, so Thursday is 4 in both; z counts days from 0:
        // 31 days of January plus 28 gives 59; t is days in the month and L is 1 in a leap year.
        assertEquals("4 4 59 29 1", f.format("N w z t L"))
        // U is whole seconds since the epoch; the 7 ms are dropped.
        assertEquals("1709219045", f.format("U"))
        assertEquals("0 0 UTC", f.format("Z I e"))
    }

    @Test fun textTokensUseLocaleNames() {
        val f = formatter("2024-02-29T15:04:05.007Z")
        assertEquals("Thu Thursday Feb February pm PM", f.format("D l M F a A"))
        assertEquals("Thu, 29 Feb 2024 15:04:05 +0000", f.format("r"))
        assertEquals("2024-02-29T15:04:05.007Z", f.format("c"))
        // unknown letters and punctuation pass through
        assertEquals("q-", f.format("q-"))
    }

    /**
     * The default zone is process-wide, so it is restored in finally; setting it to UTC makes sure
     * W and o come from the formatter's zone, since UTC gives other answers for these instants.
     */
    @Test fun isoWeekAndYearAreThoseOfTheFormattersZone() {
        val deviceZone = TimeZone.getDefault()
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
        try {
            // Monday 4 January 2021, 05:00 in Tokyo (Sunday in UTC) is in ISO week 1
            assertEquals("1", formatter("2021-01-03T20:00:00Z", zone = "Asia/Tokyo").format("W"))
            // the Thursday of Monday 29 December 2014 in Tokyo is 1 January 2015
            assertEquals("2015", formatter("2014-12-28T20:00:00Z", zone = "Asia/Tokyo").format("o"))
        } finally {
            TimeZone.setDefault(deviceZone)
        }
    }

    @Test fun isoWeekYearAndOrdinalSuffixes() {
        // Sunday 3 January 2021 belongs to ISO week 53 of 2020
        assertEquals("2020 7", formatter("2021-01-03T12:00:00Z").format("o N"))
        assertEquals("2021", formatter("2021-01-04T12:00:00Z").format("o"))
        // S follows English ordinals: 11, 12 and 13 take th although they end in 1, 2 and 3.
        assertEquals("1st 2nd 3rd 4th 11th 12th 13th 21st 22nd",
            listOf(1, 2, 3, 4, 11, 12, 13, 21, 22).joinToString(" ") {
                "$it" + formatter("2021-01-%02dT12:00:00Z".format(it)).format("S")
            })
        // For French no suffix is written.
        assertEquals("", formatter("2021-01-01T12:00:00Z", language = "fr").format("S"))
    }

    @Test fun zoneShiftsTheBrokenDownFields() {
        val f = formatter("2024-03-01T02:30:00Z", zone = "America/New_York")
        // 02:30 UTC on 1 March is 21:30 on 29 February in New York at UTC-5; Z gives that offset
        // as -5 × 3600 = -18000 seconds and P as -05:00.
        assertEquals("2024-02-29 21:30 -18000 -05:00", f.format("Y-m-d H:i Z P"))
        assertEquals("9:30 PM|February 29, 2024", f.format("X|x"))
    }
}
