package com.calreren.sdk.infra

import com.ibm.icu.text.DateFormat
import com.ibm.icu.util.ULocale

/** A locale-dependent date style (the JS Intl dateStyle/timeStyle or component options). */
sealed interface DateStyle {
    fun formatter(locale: ULocale): DateFormat
}

data class DateTimeStyle(val date: LocaleFormat.Granularity, val time: LocaleFormat.Granularity) : DateStyle {
    override fun formatter(locale: ULocale): DateFormat = DateFormat.getDateTimeInstance(date.icuStyle, time.icuStyle, locale)
}

data class DateOnlyStyle(val date: LocaleFormat.Granularity) : DateStyle {
    override fun formatter(locale: ULocale): DateFormat = DateFormat.getDateInstance(date.icuStyle, locale)
}

data class TimeOnlyStyle(val time: LocaleFormat.Granularity) : DateStyle {
    override fun formatter(locale: ULocale): DateFormat = DateFormat.getTimeInstance(time.icuStyle, locale)
}

/** The fields to show, each in its width; the locale picks order and separators. */
data class SkeletonDateStyle(val components: Set<DateTimeComponent>) : DateStyle {
    override fun formatter(locale: ULocale): DateFormat =
        DateFormat.getInstanceForSkeleton(components.joinToString("") { it.skeleton }, locale)
}

object LocaleStyles {
    val DEFAULT: DateStyle = DateTimeStyle(LocaleFormat.Granularity.MEDIUM, LocaleFormat.Granularity.SHORT)
}
