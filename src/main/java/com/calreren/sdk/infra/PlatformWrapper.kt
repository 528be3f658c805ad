/*
 * Wraps a JGOAndroidLocalization as a LocalizationService. Every method forwards its arguments
 * unchanged except parseValue. The platform property exposes the wrapped object under the
 * interface type, so code holding the wrapper can reach the platform's own behaviour for any call.
 * Nothing is cached or adjusted between calls.
 */
package com.calreren.sdk.infra

import com.calreren.sdk.parsers.ParserContext
import com.calreren.sdk.util.DateTime
import com.calreren.sdk.util.JGONumberFormatOptions
import com.calreren.sdk.util.Timestamp

/**
 * Delegates to the platform's [LocalizationService], except that parsing with the "c" format
 * is handled by [instantParser].
 */
class PlatformWrapper(
    platform: JGOAndroidLocalization, private val instantParser: TimeZoneParsing
) : LocalizationService {

    /**
     * Typing this as the interface limits callers to LocalizationService members of the wrapped
     * object.
     */
    val platform: LocalizationService = platform

    override fun localize(instant: Timestamp?, tz: String?): DateTime {
        return platform.localize(instant, tz)
    }

    override fun formatNumber(
        digits: String,
        format: JGOPhoneNumberFormat?,
        countryCode: String,
        context: ParserContext
    ): String {
        return platform.formatNumber(digits, format, countryCode, context)
    }

    override fun formatValue(
        instant: com.calreren.sdk.util.Timestamp,
        format: DateFormatOptions,
        localeTag: String?,
        locale: JGOLocale
    ): String {
        return platform.formatValue(instant, format, localeTag, locale)
    }

    override fun parseValue(
        objToString: String, readFormat: String, locale: JGOLocale, explicitTz: String?
    ): Timestamp? {
        // The format is trimmed before matching, so " c " also goes to instantParser. That parser
        // receives only the text and the explicit time zone, not the locale, unlike the platform
        // path.
        return when (readFormat.trim()) {
            "c" -> instantParser.parse(objToString, explicitTz)
            else -> platform.parseValue(objToString, readFormat, locale, explicitTz)
        }
    }

    override fun transformValue(
        input: String?, format: LocalizedValue?, locale: JGOLocale, context: ParserContext
    ): String {
        return platform.transformValue(input, format, locale, context)
    }

    override fun getSupportedLocales(): List<JGOLocale> {
        return platform.getSupportedLocales()
    }

    override fun resolveText(baseDate: DateTime?, textSpecifier: String?): Timestamp {
        return platform.resolveText(baseDate, textSpecifier)
    }

    override fun keyToString(options: JGONumberFormatOptions?): String {
        return platform.keyToString(options)
    }
}
