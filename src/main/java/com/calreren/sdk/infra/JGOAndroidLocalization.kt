package com.calreren.sdk.infra

import android.content.Context
import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.google.i18n.phonenumbers.PhoneNumberUtil.PhoneNumberFormat
import com.google.i18n.phonenumbers.Phonemetadata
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
import compat.LocaleUtils
import java.text.Format
import org.slf4j.helpers.c_2

class JGOAndroidLocalization(appContext: Context) : LocalizationService {
    private val context = appContext

    private val phoneUtil: PhoneNumberUtil = PhoneNumberUtil.getInstance()

    override fun localize(timestamp: Timestamp, text: String): DateTime {
        return c_2.h0(timestamp, UriParser.parseUri(text))
    }

    override fun formatNumber(
        digits: String,
        format: JGOPhoneNumberFormat,
        countryCode: String,
        context: ParserContext
    ): String {
        // Unparseable input yields an empty string instead of an exception, so callers must handle
        // empty output.
        val parsedNumber = try {
            phoneUtil.parse(digits, countryCode)
        } catch (ignored: NumberParseException) {
            return ""
        }

        val internalFormat = when (format) {
            JGOPhoneNumberFormat.E164 -> PhoneNumberFormat.E164
            JGOPhoneNumberFormat.NATIONAL -> PhoneNumberFormat.NATIONAL
            JGOPhoneNumberFormat.INTERNATIONAL -> PhoneNumberFormat.INTERNATIONAL
        }

        var formattedNumber = ""
        if (
            parsedNumber.nationalNumber == 0L &&
            parsedNumber.hasRawInput() &&
            parsedNumber.rawInput.also { formattedNumber = it }.isNotEmpty()
        ) {
            // We have a phone number, but it doesn't contain a number. Return the raw input.
            return formattedNumber
        }
        val sb = StringBuilder(20)
        sb.setLength(0)
        val countryCallingCode = parsedNumber.countryCode
        // Leading zeros are stored as a count beside the numeric national number. For example, a
        // count of 2 and national number 1234 rebuild "001234".
        val nationalSignificantNumber = StringBuilder().apply {
            if (parsedNumber.isItalianLeadingZero && parsedNumber.numberOfLeadingZeros > 0) {
                val zeros = CharArray(parsedNumber.numberOfLeadingZeros)
                zeros.fill('0')
                this.append(String(zeros))
            }
            this.append(parsedNumber.nationalNumber)
        }.toString()

        if (internalFormat == PhoneNumberFormat.E164) {
            // Early exit for E164 case (even if the country calling code is invalid) since no
            // formatting of the national number needs to be applied. Extensions are not formatted.
            sb.append(nationalSignificantNumber)
            PhoneNumberUtil.prefixNumberWithCountryCallingCode(countryCallingCode, PhoneNumberFormat.E164, sb)
            return sb.toString()
        }
        // An unknown country calling code has no metadata, so the bare national number is returned
        // with no prefix.
        if (!phoneUtil.countryCodeToRegionCodeMap.containsKey(countryCallingCode)) {
            sb.append(nationalSignificantNumber)
            return sb.toString()
        }
        val regionCode = phoneUtil.getRegionCodeForCountryCode(countryCallingCode)
        // Region code "001" marks non-geographic entities, whose metadata is keyed by calling code
        // rather than region.
        val metadata: Phonemetadata.PhoneMetadata = if ("001" == regionCode) {
            phoneUtil.getMetadataForNonGeographicalRegion(countryCallingCode)
        } else {
            phoneUtil.getMetadataForRegion(regionCode)
        }
        // NATIONAL always uses the national patterns. INTERNATIONAL uses them too when the region
        // has no international list.
        val availableFormats =
            if (metadata.intlNumberFormatList.size == 0 || internalFormat == PhoneNumberFormat.NATIONAL) metadata.numberFormatList
            else metadata.intlNumberFormatList
        val regexCache = phoneUtil.regexCache
        var formattingPattern: Phonemetadata.NumberFormat? = null
        // The first format wins if the last leading-digits pattern matches the start of the number
        // and the full pattern matches all of it. Later formats are not tried.
        for (numFormat in availableFormats) {
            val leadingDigitsPatternCount = numFormat.leadingDigitsPatternCount
            // Only the last leading-digits pattern is checked before the full pattern.
            if (leadingDigitsPatternCount != 0 &&
                !regexCache.y(numFormat.getLeadingDigitsPattern(leadingDigitsPatternCount - 1))
                    .matcher(nationalSignificantNumber).lookingAt()
            ) {
                continue
            }
            if (regexCache.y(numFormat.pattern).matcher(nationalSignificantNumber).matches()) {
                formattingPattern = numFormat
                break
            }
        }
        // If no format matched, the digits are used ungrouped.
        var formattedNationalNumber = nationalSignificantNumber
        if (formattingPattern != null) {
            val numberFormatRule = formattingPattern.format
            val matcher = regexCache.y(formattingPattern.pattern).matcher(nationalSignificantNumber)
            val nationalPrefixFormattingRule = formattingPattern.nationalPrefixFormattingRule
            // For national output, the national prefix rule replaces the first-group reference in
            // the format, so the prefix is attached to the first digit group.
            formattedNationalNumber =
                if (internalFormat == PhoneNumberFormat.NATIONAL &&
                    nationalPrefixFormattingRule != null &&
                    nationalPrefixFormattingRule.isNotEmpty()
                ) {
                    matcher.replaceAll(
                        PhoneNumberUtil.FIRST_GROUP_PATTERN.matcher(numberFormatRule)
                            .replaceFirst(nationalPrefixFormattingRule)
                    )
                } else {
                    matcher.replaceAll(numberFormatRule)
                }
            if (internalFormat == PhoneNumberFormat.RFC3966) {
                val separatorMatcher = PhoneNumberUtil.SEPARATOR_PATTERN.matcher(formattedNationalNumber)
                if (separatorMatcher.lookingAt()) {
                    formattedNationalNumber = separatorMatcher.replaceFirst("")
                }
                formattedNationalNumber = separatorMatcher.reset(formattedNationalNumber).replaceAll("-")
            }
        }
        sb.append(formattedNationalNumber)
        // The extension follows the formatted number, using the region's preferred prefix or else
        // " ext. ". For example, extension "12" gives "... ext. 12".
        if (parsedNumber.hasExtension() && parsedNumber.extension.isNotEmpty()) {
            if (internalFormat == PhoneNumberFormat.RFC3966) {
                sb.append(";ext=").append(parsedNumber.extension)
            } else {
                if (metadata.hasPreferredExtnPrefix()) {
                    sb.append(metadata.preferredExtnPrefix).append(parsedNumber.extension)
                } else {
                    sb.append(" ext. ").append(parsedNumber.extension)
                }
            }
        }
        // The calling code is prefixed last so that it lands in front of the extension-bearing
        // text built above.
        PhoneNumberUtil.prefixNumberWithCountryCallingCode(countryCallingCode, internalFormat, sb)
        return sb.toString()
    }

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

    override fun formatMessage(
        pattern: String?,
        data: ValueTransformer,
        locale: JGOLocale,
        context: ParserContext
    ): String {
        val formatMessage: Format = MessageFormat(pattern, locale.toLocale())
        // A map feeds named pattern arguments. A list feeds positional ones, so {0} is its first
        // item.
        val parameters = when (val values = data.transform { it }) {
            is TransformableMap -> formatMessage.format(values.map)
            is TransformableList -> formatMessage.format(values.items.toTypedArray())
        }
        return parameters
    }

    override fun getSupportedLocales(): List<JGOLocale> {
        val localeList = LocaleUtils.getLocales(context.resources.getConfiguration())
        val locales = mutableListOf<JGOLocale>()
        // Indices stay below size(), which the non-null assertion relies on.
        for (i in 0 until localeList.size()) {
            val locale = localeList.get(i)!!
            val language = locale.language
            val country = locale.getCountry()
            val variant = locale.getVariant()
            locales.add(JGOLocale(language = language, country = country, variant = variant))
        }
        return locales
    }

    override fun resolveText(dateTime: DateTime, text: String): Timestamp {
        return c_2.i0(dateTime, UriParser.parseUri(text))
    }

    override fun keyToString(options: JGONumberFormatOptions): String {
        // Currency formats get their own accounting or standard style and skip the style dispatch
        // below.
        if (options.style is CurrencyStyle) {
            val currencyFormat = NumberFormat.getInstance(options.locale.toLocale(), when(options.style.currencySign) {
                CurrencySign.ACCOUNTING -> NumberFormat.ACCOUNTINGCURRENCYSTYLE
                CurrencySign.STANDARD -> NumberFormat.STANDARDCURRENCYSTYLE
            })
            applyDecimalOptions(currencyFormat, options)
            currencyFormat.currency = Currency.getInstance(options.style.currency.code)
            return currencyFormat.format(options.value)
        }
        return when (options.style) {
            NoOpHandler -> {
                val formatter = NumberFormat.getNumberInstance(options.locale.toLocale())
                applyDecimalOptions(formatter, options)
                formatter.format(options.value)
            }
            else -> {
                // Any style other than NoOpHandler or CurrencyStyle must be a UnitStyle, or this
                // cast throws.
                val unitStyle = options.style as UnitStyle
                val unitFormatStyle = when (unitStyle.unitDisplay) {
                    JGOUnitDisplay.LONG -> MeasureFormat.FormatWidth.WIDE
                    JGOUnitDisplay.SHORT -> MeasureFormat.FormatWidth.SHORT
                    JGOUnitDisplay.NARROW -> MeasureFormat.FormatWidth.NARROW
                }
                val numberFormat = NumberFormat.getNumberInstance(options.locale.toLocale())
                applyDecimalOptions(numberFormat, options)
                // The configured number format is passed in so decimal options also govern the
                // measured value.
                val formatter = MeasureFormat.getInstance(
                    ULocale.forLocale(options.locale.toLocale()),
                    unitFormatStyle,
                    numberFormat
                )
                // Only kilometres and miles are mapped to ICU units.
                when (unitStyle.unit) {
                    Distance.KILOMETER -> formatter.format(Measure(options.value, MeasureUnit.KILOMETER))
                    Distance.MILE -> formatter.format(Measure(options.value, MeasureUnit.MILE))
                }
            }
        }
    }
}
