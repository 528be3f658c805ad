package com.calreren.sdk.util

/** A subscription its holder can end. */
fun interface Cancellable {
    fun cancel()
}
