package com.calreren.sdk.util

/**
 * A moment in time, in milliseconds since the Unix epoch.
 */
public data class Timestamp(public val millis: Long)
