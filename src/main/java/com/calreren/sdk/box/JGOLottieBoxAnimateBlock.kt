/*
 * Runs a Lottie box's playback from UI ticks, holding its mutex for the whole collection, so a
 * second call on the same box waits. It backdates a start time from the animation length, past
 * plays and stored progress. Then, on each tick with autoplay on and plays remaining, it emits the
 * elapsed play count and fractional progress.
 */
package com.calreren.sdk.box

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.sync.withLock

@OptIn(ExperimentalCoroutinesApi::class)
private val JGOLottieBox.animate: suspend CoroutineScope.() -> Unit get() = {
    mutex.withLock {
        val animationMs = startInstant?.inWholeMilliseconds?.toInt()
        val parameters = parameters
        // A missing, zero or negative length skips playback entirely.
        if (animationMs != null && animationMs > 0) {
            val nowMs = parameters.scene.context.clock.getCurrentMillis()
            // For example, a 2000 ms length with 1 play and progress 0.25 at now 10000 gives
            // startTime 7500.
            val compensation = timesPlayed.value * animationMs
            // Resume from the stored progress when the animation had not completed.
            val startTime = nowMs - compensation - (progress.value.takeIf { it < 1 }?.let {
                (animationMs * it).toInt()
            } ?: 0)
            parameters.scene.context.ui.ticker.ticks()
                .mapLatest {
                    // A negative playCount means unlimited plays.
                    autoplay.value && (playCount.value < 0 || timesPlayed.value < playCount.value)
                }
                .collect { shouldContinue ->
                    if (!shouldContinue) {
                        // Only this tick is skipped, and collection goes on with later ticks.
                        return@collect
                    }
                    val now = parameters.scene.context.clock.getCurrentMillis()
                    val value = if (animationMs < 1) {
                        0 to 1
                    } else {
                        val percentage = (now - startTime).toFloat() / animationMs
                        // Whole elapsed lengths count plays: from startTime 7500 at now 10000,
                        // 1.25 gives one play and progress 0.25.
                        val animationCount = (percentage).toInt()
                        animationCount to animationCount + 1
                    }
                    if (value.first != timesPlayed.value) {
                        timesPlayed.emit(value.first)
                    }

                    val progressValue = if (value.second == 0) {
                        0f
                    } else {
                        val percentage = (now - startTime).toFloat() / animationMs
                        (percentage.toDouble() % 1.0).toFloat()
                    }
                    progress.emit(progressValue)
                }
        }
    }
}
