package com.calreren.sdk.util

import com.calreren.sdk.infra.JGOLocale

enum class JGODistanceUnit {
    MILE, KILOMETER;

    companion object;
    /**
     * Only the codes "US" and "UK" give MILE; every other country code gives KILOMETER.
     */
    fun toLocaleSystem(locale: JGOLocale) = when (locale.country) {
        "US" -> MILE
        "UK" -> MILE
        else -> KILOMETER
    }
}
