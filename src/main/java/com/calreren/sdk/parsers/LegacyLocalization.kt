package com.calreren.sdk.parsers

import com.calreren.sdk.infra.DateFormatOptions
import com.calreren.sdk.infra.JGOLocale
import com.calreren.sdk.infra.LocalizationService
import com.calreren.sdk.util.CurrencyCode
import com.calreren.sdk.util.CurrencyStyle
import com.calreren.sdk.util.JGONumberFormatOptions
import com.calreren.sdk.util.NoOpHandler
import com.calreren.sdk.util.Timestamp

// The formatting the older function set asks for. It has no locale of its own, so it formats
// for JGOLocale.DEFAULT; the time it passes along is not read.

/** FORMAT_DATE: [timestamp] with a PHP pattern or style [format] in [timeZone]. */
fun LocalizationService.formatDateTime(timestamp: Timestamp, format: String, timeZone: String?): String =
    formatValue(timestamp, DateFormatOptions.of(format, JGOLocale.DEFAULT), timeZone, JGOLocale.DEFAULT)

/** I18N: [timestamp] with the pattern [key], or [default] when the key is blank. */
fun LocalizationService.formatLocalized(timestamp: Timestamp, key: String, default: String?, now: Long): String? =
    formatDateTime(timestamp, key.ifBlank { default.orEmpty() }, null)

/** L10N: [timestamp] with the pattern [pattern], or [fallback] when it is blank. */
fun LocalizationService.formatRelative(timestamp: Timestamp, pattern: String, fallback: String?, now: Long): String? =
    formatDateTime(timestamp, pattern.ifBlank { fallback.orEmpty() }, null)

/** N2LS "currency": [number] as money in [currency]. */
fun LocalizationService.formatCurrency(number: Number, currency: String, now: Long): String = keyToString(
    JGONumberFormatOptions(number, CurrencyStyle(JGONumberFormatOptions.defaultCurrencySign, CurrencyCode.fromCode(currency)), JGOLocale.DEFAULT)
)

/** N2LS "separated": [number] with grouping separators. */
fun LocalizationService.formatDecimal(number: Number, now: Long): String =
    keyToString(JGONumberFormatOptions(number, NoOpHandler.INSTANCE, JGOLocale.DEFAULT))
