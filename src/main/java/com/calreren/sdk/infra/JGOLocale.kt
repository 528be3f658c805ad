package com.calreren.sdk.infra

/**
 * A locale as language, country and variant codes, e.g. "en", "US", "".
 */
data class JGOLocale(
    val language: String,
    val country: String = "",
    val variant: String = "",
)
