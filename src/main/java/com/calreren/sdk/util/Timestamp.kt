package com.calreren.sdk.util

/**
 * A moment in time, in milliseconds since the Unix epoch. Earlier moments compare as smaller.
 */
public data class Timestamp(public val millis: Long) : Comparable<Timestamp> {
    override fun compareTo(other: Timestamp): Int = millis.compareTo(other.millis)

    /** The milliseconds from this moment to [now]. */
    public fun elapsedSince(now: Timestamp): Long = now.millis - millis
}

/** The name JGOTypeConverter gives a parsed date: the same moment type. */
public typealias RawTimestamp = Timestamp

/** The moment [seconds] after the Unix epoch (the server's "last_modified", with its fractions), in milliseconds. */
public fun parseTimestamp(seconds: Double): Long = (seconds * 1000).toLong()
