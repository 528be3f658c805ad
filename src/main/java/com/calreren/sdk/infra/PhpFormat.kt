/*
 * Carries a single format string as one kind of DateFormatOptions.
 */
package com.calreren.sdk.infra

data class PhpFormat(
    val format: String
) : DateFormatOptions
