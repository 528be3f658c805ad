package com.calreren.sdk.util

import com.calreren.sdk.infra.JGOLocale

enum class JGODistanceUnit {
    MILE, KILOMETER;

    companion object {
        /** "mi", "mile(s)", "km", "kilometer(s)" or "kilometre(s)", in any case; null otherwise. */
        fun parse(text: String?): JGODistanceUnit? = when (text?.trim()?.lowercase()) {
            "mi", "mile", "miles" -> MILE
            "km", "kilometer", "kilometers", "kilometre", "kilometres" -> KILOMETER
            else -> null
        }
    }
    /**
     * Only the codes "US", "UK" and "GB" give MILE; every other country code gives KILOMETER.
     */
    fun toLocaleSystem(locale: JGOLocale) = when (locale.country) {
        "US" -> MILE
        "UK", "GB" -> MILE
        else -> KILOMETER
    }
}
