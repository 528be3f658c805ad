/*
 * Picks how dates are formatted from a setting that may be a JSON object, a plain pattern string
 * or absent. A JSON object becomes a locale-driven style. Other non-blank text is used as a
 * PHP-style pattern. Anything else falls back to a default chosen by the locale's language tag.
 */
package com.calreren.sdk.infra

import com.calreren.sdk.util.ValueConversions

object DateTimeFormats {

    fun defaultFormat(locale: JGOLocale): DateFormatOptions =
        if ("en".equals(locale.languageTag, ignoreCase = true)) {
            PhpFormat("F j, Y, g:i a")
        } else {
            LocaleFormat.DEFAULT
        }

    fun parseFormat(value: String?, locale: JGOLocale): DateFormatOptions {
        ValueConversions.toMapOrNull(value)?.let { json ->
            fun String?.toStyle() =
                LocaleFormat.Granularity.entries
                    .firstOrNull { it.jsonValue.equals(this, ignoreCase = true) }

            val date = ValueConversions.toDisplayString(json["dateStyle"]).toStyle()
            val time = ValueConversions.toDisplayString(json["timeStyle"]).toStyle()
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
                // For each known key, this keeps the first component whose jsonValue matches that
                // key's value, ignoring case. Keys with no match are dropped, and if none remain,
                // LocaleStyles.DEFAULT is used.
                val components = DateTimeComponentIndex.componentsByJsonKey
                    .mapNotNull { (key, values) -> ValueConversions.toDisplayString(json[key])?.let { values.firstOrNull { c -> c.jsonValue.equals(it, ignoreCase = true) } } }
                    .toSet()
                style = components.takeIf { it.isNotEmpty() }?.let { SkeletonDateStyle(it) }
            }
            return LocaleFormat(style ?: LocaleStyles.DEFAULT)
        }

        ValueConversions.toDisplayString(value)?.takeIf { it.isNotBlank() }?.let {
            return PhpFormat(it)
        }

        return defaultFormat(locale)
    }
}
