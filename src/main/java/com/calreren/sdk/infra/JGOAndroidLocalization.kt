/*
 * Formats and parses locale-sensitive values for Android. Phone numbers go through libphonenumber.
 * Messages, plain numbers, currency and distances go through ICU. Date work is handed to SdkUtils
 * and DateParser. Every call builds its formatter fresh from its arguments, so the only state kept
 * is the app context and the shared phone utility. All three number styles share
 * applyDecimalOptions for fraction digits and rounding.
 */
package com.calreren.sdk.infra

import android.content.Context
import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.google.i18n.phonenumbers.PhoneNumberUtil.PhoneNumberFormat
import com.ibm.icu.text.MeasureFormat
import com.ibm.icu.text.MessageFormat
import com.ibm.icu.text.NumberFormat
import com.ibm.icu.util.Currency
import com.ibm.icu.util.Measure
import com.ibm.icu.util.MeasureUnit
import com.ibm.icu.util.ULocale
import com.calreren.sdk.parsers.ParserContext
import com.calreren.sdk.util.CurrencyStyle
import com.calreren.sdk.util.DateTime
import com.calreren.sdk.util.JGONumberFormatOptions
import com.calreren.sdk.util.JGONumberFormatOptions.CurrencySign
import com.calreren.sdk.util.JGOUnitDisplay
import com.calreren.sdk.util.NoOpHandler
import com.calreren.sdk.util.SdkUtils
import com.calreren.sdk.util.Timestamp
import com.calreren.sdk.util.UnitStyle
import androidx.core.os.ConfigurationCompat
import com.calreren.sdk.util.JGODistanceUnit
import com.calreren.sdk.util.toDateTime
import com.calreren.sdk.util.toTimestamp
import java.math.BigDecimal
import java.text.Format

class JGOAndroidLocalization(appContext: Context) : LocalizationService {
    private val context = appContext

    /**
     * A shared libphonenumber instance, reused by every formatNumber call.
     */
    private val phoneUtil: PhoneNumberUtil = PhoneNumberUtil.getInstance()

    /**
     * Converts the timestamp to a DateTime using whatever DateParser.parseUri derives from the
     * text. resolveText below goes the other direction with the same parsed value.
     */
    override fun localize(timestamp: Timestamp, text: String): DateTime {
        return timestamp.toDateTime(DateParser.parseUri(text))
    }

    override fun formatNumber(
        digits: String,
        format: JGOPhoneNumberFormat,
        countryCode: String,
        context: ParserContext
    ): String {
        // countryCode acts as the default region for digits without a leading plus sign. Any
        // NumberParseException yields an empty string instead of propagating.
        val parsedNumber = try {
            phoneUtil.parse(digits, countryCode)
        } catch (ignored: NumberParseException) {
            return ""
        }

        // This when is exhaustive over the enum, so a new JGOPhoneNumberFormat constant will not
        // compile until it is mapped here.
        val internalFormat = when (format) {
            JGOPhoneNumberFormat.E164 -> PhoneNumberFormat.E164
            JGOPhoneNumberFormat.NATIONAL -> PhoneNumberFormat.NATIONAL
            JGOPhoneNumberFormat.INTERNATIONAL -> PhoneNumberFormat.INTERNATIONAL
        }

        return phoneUtil.format(parsedNumber, internalFormat)
    }

    /**
     * timeZone is passed only as a fallback; the options may carry their own zone.
     */
    override fun formatValue(instant: Timestamp, format: DateFormatOptions, timeZone: String?, locale: JGOLocale): String =
        SdkUtils.formatDate(
            timestamp = instant,
            options = format,
            fallbackTimeZone = timeZone,
            locale = locale
        )

    override fun parseValue(
        objToString: String,
        readFormat: String,
        locale: JGOLocale,
        fallbackTimeZone: String?,
    ): Timestamp? =
        SdkUtils.parseDate(
            dateString = objToString,
            dateFormat = readFormat,
            locale = locale.toLocale(),
            timeZone = fallbackTimeZone
        )

    override fun transformValue(
        pattern: String?,
        data: LocalizedValue,
        locale: JGOLocale,
        context: ParserContext
    ): String {
        // ICU MessageFormat resolves placeholders by name from a map or by index from an array.
        val formatMessage: Format = MessageFormat(pattern, locale.toLocale())
        // The identity transform exposes the value's shape. A map feeds named arguments, and a
        // list feeds positional ones, so pattern "{0} of {1}" with items [3, 5] gives "3 of 5".
        val parameters = when (val values = data.transform { it }) {
            is TransformableMap -> formatMessage.format(values.map)
            is TransformableList -> formatMessage.format(values.items.toTypedArray())
        }
        return parameters
    }

    override fun getSupportedLocales(): List<JGOLocale> {
        val localeList = ConfigurationCompat.getLocales(context.resources.getConfiguration())
        val locales = mutableListOf<JGOLocale>()
        for (i in 0 until localeList.size()) {
            // The index is bounded by size(), so get(i) is expected to be non-null here.
            val locale = localeList.get(i)!!
            val language = locale.language
            val country = locale.getCountry()
            val variant = locale.getVariant()
            // Only language, country and variant are copied, so script and extensions are dropped.
            locales.add(JGOLocale(language = language, country = country, variant = variant))
        }
        return locales
    }

    override fun resolveText(dateTime: DateTime, text: String): Timestamp {
        return dateTime.toTimestamp(DateParser.parseUri(text))
    }

    override fun keyToString(options: JGONumberFormatOptions): String {
        // The currency branch picks ICU's accounting or standard currency style from currencySign.
        if (options.style is CurrencyStyle) {
            val currencyFormat = NumberFormat.getInstance(options.locale.toLocale(), when(options.style.currencySign) {
                CurrencySign.ACCOUNTING -> NumberFormat.ACCOUNTINGCURRENCYSTYLE
                CurrencySign.STANDARD -> NumberFormat.STANDARDCURRENCYSTYLE
            })
            currencyFormat.applyDecimalOptions(options)
            currencyFormat.currency = Currency.getInstance(options.style.currency.code)
            return currencyFormat.format(options.value)
        }
        // Any style that is not currency and not NoOpHandler.INSTANCE is cast to UnitStyle. An
        // unexpected style type throws ClassCastException.
        return when (options.style) {
            NoOpHandler.INSTANCE -> {
                val formatter = NumberFormat.getNumberInstance(options.locale.toLocale())
                formatter.applyDecimalOptions(options)
                formatter.format(options.value)
            }
            else -> {
                val unitStyle = options.style as UnitStyle
                val unitFormatStyle = when (unitStyle.unitDisplay) {
                    JGOUnitDisplay.LONG -> MeasureFormat.FormatWidth.WIDE
                    JGOUnitDisplay.SHORT -> MeasureFormat.FormatWidth.SHORT
                    JGOUnitDisplay.NARROW -> MeasureFormat.FormatWidth.NARROW
                }
                // This number format is handed to MeasureFormat so fraction and rounding settings
                // apply to the distance. For example, 12.345 with at most one fraction digit,
                // HALF_EXPAND and SHORT width in English gives "12.3 km".
                val numberFormat = NumberFormat.getNumberInstance(options.locale.toLocale())
                numberFormat.applyDecimalOptions(options)
                val formatter = MeasureFormat.getInstance(
                    ULocale.forLocale(options.locale.toLocale()),
                    unitFormatStyle,
                    numberFormat
                )
                when (unitStyle.unit) {
                    JGODistanceUnit.KILOMETER -> formatter.format(Measure(options.value, MeasureUnit.KILOMETER))
                    JGODistanceUnit.MILE -> formatter.format(Measure(options.value, MeasureUnit.MILE))
                }
            }
        }
    }
}

/**
 * A null minimum or maximum keeps the locale default, but the rounding mode is always overwritten.
 * For example, with one fraction digit, TRUNC turns -2.71 into -2.7 while FLOOR gives -2.8.
 */
fun NumberFormat.applyDecimalOptions(options: JGONumberFormatOptions) {
    options.minimumFractionDigits?.let { minimumFractionDigits = it.toInt() }
    options.maximumFractionDigits?.let { maximumFractionDigits = it.toInt() }
    roundingMode = when (options.roundingMode) {
        JGONumberFormatOptions.RoundingMode.TRUNC -> BigDecimal.ROUND_DOWN
        JGONumberFormatOptions.RoundingMode.FLOOR -> BigDecimal.ROUND_FLOOR
        JGONumberFormatOptions.RoundingMode.CEIL -> BigDecimal.ROUND_CEILING
        JGONumberFormatOptions.RoundingMode.EXPAND -> BigDecimal.ROUND_UP
        JGONumberFormatOptions.RoundingMode.HALF_TRUNC -> BigDecimal.ROUND_HALF_DOWN
        JGONumberFormatOptions.RoundingMode.HALF_EXPAND -> BigDecimal.ROUND_HALF_UP
        JGONumberFormatOptions.RoundingMode.HALF_EVEN -> BigDecimal.ROUND_HALF_EVEN
    }
}
