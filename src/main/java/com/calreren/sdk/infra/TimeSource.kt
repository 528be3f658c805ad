package com.calreren.sdk.infra

import com.calreren.sdk.util.Timestamp

/** The wall clock the runtime reads "now" from, in epoch UTC milliseconds. */
fun interface TimeSource {
    fun now(): Long

    /** The name the scene services give now. */
    fun currentTimeMs(): Long = now()

    /** The report uploader's name for now. */
    fun currentTimeMillis(): Long = now()
}

val TimeSource.currentTime: Timestamp
    get() = Timestamp(now())

/** "Now" by [timeSource]. */
fun currentTime(timeSource: TimeSource): Timestamp = timeSource.currentTime
