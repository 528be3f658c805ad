package com.calreren.sdk.infra

/** How a date is written: a PHP pattern ([PhpFormat]) or a locale style ([LocaleFormat]). */
sealed interface DateFormatOptions {
    companion object {
        /** A JSON object of styles, a PHP pattern, or the locale's default when blank. */
        fun of(value: String?, locale: JGOLocale): DateFormatOptions = DateTimeFormats.parseFormat(value, locale)
    }
}

typealias DateFormat2 = DateFormatOptions
