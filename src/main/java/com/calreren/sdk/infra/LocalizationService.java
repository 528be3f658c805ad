/*
 * Declares the locale-aware services: turning timestamps into local date-times and back,
 * formatting and parsing dates, formatting phone numbers, transforming values, listing supported
 * locales and naming number format options.
 */
package com.calreren.sdk.infra;

import com.calreren.sdk.parsers.ParserContext;
import com.calreren.sdk.util.DateTime;
import com.calreren.sdk.util.JGONumberFormatOptions;
import com.calreren.sdk.util.Timestamp;

import java.util.List;

public interface LocalizationService {
    /**
     * Interface fields are implicitly static and final, so this is one shared reference to
     * PhoneNumberCompanion.INSTANCE.
     */
    PhoneNumberCompanion Companion = PhoneNumberCompanion.INSTANCE;

    DateTime localize(Timestamp timestamp, String timeZone);

    String formatNumber(String number, JGOPhoneNumberFormat format, String region, ParserContext parserContext);

    String formatValue(Timestamp timestamp, DateFormatOptions dateFormat2, String pattern, JGOLocale locale);

    Timestamp parseValue(String text, String pattern, JGOLocale locale, String timeZone);

    String transformValue(String text, LocalizedValue valueTransformer, JGOLocale locale, ParserContext parserContext);

    List<JGOLocale> getSupportedLocales();

    Timestamp resolveText(DateTime dateTime, String timeZone);

    String keyToString(JGONumberFormatOptions value);
}
