package com.calreren.sdk.infra

data class LocaleFormat(
    val style: DateStyle,
) : DateFormatOptions {

    /**
     * Shared instance wrapping LocaleStyles.DEFAULT.
     */
    internal companion object {
        val DEFAULT = LocaleFormat(LocaleStyles.DEFAULT)
    }
}
