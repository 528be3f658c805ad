/*
 * Gives Lottie the state's progress as a Float clamped to 0..1, so 1.3 becomes 1.
 */
package com.calreren.sdk.android.ui.compose

import com.calreren.sdk.ui.compose.ProgressComposeState

internal class LottieProgressFunction(private val state: ProgressComposeState) : () -> Float {
    override fun invoke(): Float = state.progress.value.toFloat().coerceIn(0f, 1f)
}
