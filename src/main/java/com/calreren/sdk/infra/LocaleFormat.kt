package com.calreren.sdk.infra

import com.ibm.icu.text.DateFormat

data class LocaleFormat(
    val style: DateStyle,
) : DateFormatOptions {

    /**
     * Shared instance wrapping LocaleStyles.DEFAULT.
     */
    internal companion object {
        val DEFAULT = LocaleFormat(LocaleStyles.DEFAULT)
    }

    /** The JS Intl dateStyle/timeStyle values and the ICU style each stands for. */
    enum class Granularity(val jsonValue: String, val icuStyle: Int) {
        FULL("full", DateFormat.FULL),
        LONG("long", DateFormat.LONG),
        MEDIUM("medium", DateFormat.MEDIUM),
        SHORT("short", DateFormat.SHORT),
    }
}
