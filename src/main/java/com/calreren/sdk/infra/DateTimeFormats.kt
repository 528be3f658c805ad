package com.calreren.sdk.infra

import coil.decode.h_2

object DateTimeFormats {

    /**
     * Only the bare tag "en", in any case, gets the PHP pattern. Tags such as "en-US" get
     * LocaleFormat.DEFAULT.
     */
    fun defaultFormat(locale: JGOLocale): DateFormatOptions =
        if ("en".equals(locale.languageTag, ignoreCase = true)) {
            PhpFormat("F j, Y, g:i a")
        } else {
            LocaleFormat.DEFAULT
        }

    fun parseFormat(value: String?, locale: JGOLocale): DateFormatOptions {
        val r = h_2.r
        // A non-null result here always yields a LocaleFormat, never a PhpFormat.
        h_2.M(value)?.let { json ->
            fun String?.toStyle() =
                JGODateTimeFormat.LocaleFormat.Granularity.entries
                    .firstOrNull { it.jsonValue.equals(this, ignoreCase = true) }

            val date = h_2.Q(r, json["dateStyle"]).toStyle()
            val time = h_2.Q(r, json["timeStyle"]).toStyle()
            // dateStyle and/or timeStyle select a date/time style
            var style =
                if (date != null && time != null)
                    DateTimeStyle(date, time)
                else if (date != null)
                    DateOnlyStyle(date)
                else if (time != null)
                    TimeOnlyStyle(time)
                else null
            // Otherwise, resolve all recognized skeleton components from the JSON
            if (style == null) {
                val components = SkeletonComponent.componentsByJsonKey
                    .mapNotNull { (key, values) -> h_2.Q(r, json[key])?.let { values.firstOrNull { c -> c.jsonValue.equals(it, ignoreCase = true) } } }
                    .toSet()
                style = components.takeIf { it.isNotEmpty() }?.let { SkeletonDateStyle(it) }
            }
            return LocaleFormat(style ?: LocaleStyles.DEFAULT)
        }

        // A non-blank result becomes a PHP pattern. A null or blank result falls through to the
        // locale default.
        h_2.Q(r, value)?.takeIf { it.isNotBlank() }?.let {
            return PhpFormat(it)
        }

        return defaultFormat(locale)
    }
}
