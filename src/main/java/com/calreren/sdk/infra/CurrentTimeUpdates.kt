package com.calreren.sdk.infra

import com.calreren.sdk.monitor.Variable
import kotlinx.coroutines.delay

/** Keeps this variable at "now" by [timeSource], once a second, until the calling coroutine is cancelled (the "currentTime" variable). */
suspend fun Variable.runUpdates(timeSource: TimeSource) {
    while (true) {
        delay(1_000L - timeSource.now() % 1_000L)
        setValue(currentTime(timeSource), false, true)
    }
}
