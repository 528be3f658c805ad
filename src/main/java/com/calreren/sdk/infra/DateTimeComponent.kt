/*
 * Lists the JS Intl date fields and the widths each allows, as one enum per field. Each constant
 * pairs its JSON value and its ICU skeleton letters, while the enum's getter supplies the shared
 * JSON key. SkeletonDateStyle joins the skeletons of a chosen set into one pattern, and ICU orders
 * and separates the fields for the locale.
 */
package com.calreren.sdk.infra

/** One field of a date style as JS Intl names it: its key ("month"), its value ("short"), its ICU skeleton ("MMM"). */
sealed interface DateTimeComponent {
    val jsonKey: String
    val jsonValue: String
    val skeleton: String

    enum class Weekday(override val jsonValue: String, override val skeleton: String) : DateTimeComponent {
        NARROW("narrow", "EEEEE"), SHORT("short", "EEE"), LONG("long", "EEEE");
        /**
         * The key is a getter, so every constant of one enum shares it; only the value and the
         * skeleton vary per constant.
         */
        override val jsonKey get() = "weekday"
    }

    enum class Year(override val jsonValue: String, override val skeleton: String) : DateTimeComponent {
        /**
         * "yy" keeps only the last two digits of the year, so 2024 shows as 24.
         */
        NUMERIC("numeric", "y"), TWO_DIGIT("2-digit", "yy");
        override val jsonKey get() = "year"
    }

    enum class Month(override val jsonValue: String, override val skeleton: String) : DateTimeComponent {
        /**
         * The letter count picks the form: M and MM are numeric, MMM is short text, MMMM is long
         * text and MMMMM is narrow.
         */
        NUMERIC("numeric", "M"), TWO_DIGIT("2-digit", "MM"), NARROW("narrow", "MMMMM"), SHORT("short", "MMM"), LONG("long", "MMMM");
        override val jsonKey get() = "month"
    }

    enum class Day(override val jsonValue: String, override val skeleton: String) : DateTimeComponent {
        NUMERIC("numeric", "d"), TWO_DIGIT("2-digit", "dd");
        override val jsonKey get() = "day"
    }

    enum class Hour(override val jsonValue: String, override val skeleton: String) : DateTimeComponent {
        /**
         * "j" lets ICU pick the locale's preferred hour cycle, so whether the clock is 12- or
         * 24-hour follows the locale.
         */
        NUMERIC("numeric", "j"), TWO_DIGIT("2-digit", "jj");
        override val jsonKey get() = "hour"
    }

    enum class Minute(override val jsonValue: String, override val skeleton: String) : DateTimeComponent {
        NUMERIC("numeric", "m"), TWO_DIGIT("2-digit", "mm");
        override val jsonKey get() = "minute"
    }

    enum class Second(override val jsonValue: String, override val skeleton: String) : DateTimeComponent {
        NUMERIC("numeric", "s"), TWO_DIGIT("2-digit", "ss");
        override val jsonKey get() = "second"
    }

    enum class TimeZone(override val jsonValue: String, override val skeleton: String) : DateTimeComponent {
        SHORT("short", "z"), LONG("long", "zzzz");
        override val jsonKey get() = "timeZoneName"
    }
}
