package com.calreren.sdk.util

/**
 * A moment in time, in milliseconds since the Unix epoch.
 */
public data class Timestamp(public val millis: Long)

/** The name JGOTypeConverter gives a parsed date: the same moment type. */
public typealias RawTimestamp = Timestamp
