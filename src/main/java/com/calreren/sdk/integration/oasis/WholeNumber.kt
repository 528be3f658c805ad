package com.calreren.sdk.integration.oasis

/** The whole number [value] gives (a number, or text that reads as one: a setting, an answer's error code); null when none. */
internal fun wholeNumber(value: Any?): Int? = when (value) {
    is Number -> value.toInt()
    is String -> value.trim().toIntOrNull()
    else -> null
}
