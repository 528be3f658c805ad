package com.calreren.sdk.infra

import com.calreren.sdk.util.Timestamp

/** The wall clock the runtime reads "now" from, in epoch UTC milliseconds. */
fun interface TimeSource {
    fun now(): Long
}

val TimeSource.currentTime: Timestamp
    get() = Timestamp(now())
