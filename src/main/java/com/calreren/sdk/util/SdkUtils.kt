package com.calreren.sdk.util

import com.calreren.sdk.infra.DateFormatOptions
import com.calreren.sdk.infra.DateParser
import com.calreren.sdk.infra.JGOLocale
import com.calreren.sdk.infra.LocaleFormat
import com.calreren.sdk.infra.PhpFormat
import com.calreren.sdk.infra.toLocale
import com.ibm.icu.text.SimpleDateFormat
import com.ibm.icu.util.GregorianCalendar
import com.ibm.icu.util.ULocale
import java.text.ParseException
import java.util.Date
import java.util.Locale

object SdkUtils {
    /** Calls [callback] with each event of [events] (the audio setting follows the variables and the view this way). */
    fun <T> observeCallback(events: EventChannel<T>, callback: (T) -> Unit) = events.subscribe(callback)

    /** Calls [callback] with each value [sourceObservable] gives (the locale messages follow the locale this way). */
    fun observeCallback(sourceObservable: Observable, callback: (Any?) -> Unit): Subscription =
        sourceObservable.subscribe(Observer<Any?> { callback(it) })

    fun <T> observeValue(events: EventChannel<T>, callback: (T) -> Unit) = events.subscribe(callback)

    /** Equality that also compares the contents of arrays, nested ones included. */
    fun deepEquals(a: Any?, b: Any?): Boolean = java.util.Objects.deepEquals(a, b)

    /** The parameters written like a query ("a=1&b=2"), as [parseQuery] reads them. */
    fun parseParams(text: String?): Map<String, String> = parseQuery(text)

    /** Calls [listener] with each event of this channel, on the thread that emits it, until cancelled. */
    fun <T> EventChannel<T>.observePlatform(listener: (T) -> Unit): Cancellable = subscribe(listener)

    /**
     * Writes [timestamp] in [fallbackTimeZone] (the system zone when null or unknown): a PHP
     * pattern letter by letter, a locale style through ICU.
     */
    fun formatDate(timestamp: Timestamp, options: DateFormatOptions, fallbackTimeZone: String?, locale: JGOLocale): String {
        val zone = DateParser.parseUri(fallbackTimeZone)
        val icuZone = com.ibm.icu.util.TimeZone.getTimeZone(zone.id)
        val javaLocale = locale.toLocale()
        val date = Date(timestamp.millis)
        return when (options) {
            is PhpFormat -> {
                val (localDate, localTime) = timestamp.toDateTime(zone)
                val calendar = GregorianCalendar(icuZone, ULocale.forLocale(javaLocale)).apply { timeInMillis = timestamp.millis }
                val tokens = DateTokenFormatter(javaLocale, date, calendar, timestamp, icuZone, localDate, localTime, locale)
                options.format.map { tokens(it) }.joinToString("")
            }
            is LocaleFormat -> options.style.formatter(ULocale.forLocale(javaLocale)).apply { timeZone = icuZone }.format(date)
        }
    }

    /** Reads [dateString] with a PHP pattern in [timeZone]; null when it does not match. */
    fun parseDate(dateString: String, dateFormat: String, locale: Locale, timeZone: String?): Timestamp? = try {
        SimpleDateFormat(phpToUnicodeDateFormat(dateFormat), locale).apply {
            this.timeZone = com.ibm.icu.util.TimeZone.getTimeZone(DateParser.parseUri(timeZone).id)
            isLenient = false
        }.parse(dateString)?.let { Timestamp(it.time) }
    } catch (e: ParseException) {
        null
    }
}
