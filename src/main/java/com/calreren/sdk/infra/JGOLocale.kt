package com.calreren.sdk.infra

import java.util.Locale

/**
 * A locale as language, country and variant codes, e.g. "en", "US", "".
 */
data class JGOLocale(
    val language: String,
    val country: String = "",
    val variant: String = "",
) {
    /** BCP 47 form of language and country, e.g. "en-US", or "en" without a country. */
    val languageTag: String get() = if (country.isEmpty()) language else "$language-$country"

    companion object {
        val DEFAULT = JGOLocale("en", "US")

        /** "en-US", "en_US" or "fr"; null when the tag has no language. */
        fun parse(tag: String): JGOLocale? =
            Locale.forLanguageTag(tag.trim().replace('_', '-')).takeIf { it.language.isNotEmpty() }
                ?.let { JGOLocale(it.language, it.country, it.variant) }

        /**
         * The supported tag that best fits the device locales, in the device's order: the same
         * language and country first, then the same language; otherwise the first supported tag.
         */
        fun resolve(deviceLocales: List<JGOLocale>, supportedTags: List<String>): String {
            val supported = supportedTags.mapNotNull { tag -> parse(tag)?.let { tag to it } }
            return deviceLocales.firstNotNullOfOrNull { device ->
                supported.firstOrNull { (_, l) -> l.language == device.language && l.country == device.country }?.first
            } ?: deviceLocales.firstNotNullOfOrNull { device ->
                supported.firstOrNull { (_, l) -> l.language == device.language }?.first
            } ?: supportedTags.first()
        }
    }
}

fun JGOLocale.toLocale() = Locale(language, country, variant)
