package com.calreren.sdk.android.ui.compose

import com.calreren.sdk.ui.compose.ProgressComposeState
import org.slf4j.helpers.c_2

internal class LottieProgressFunction(private val state: ProgressComposeState) : () -> Float {
    /**
     * Reads progress on every call, so the current state value is always used.
     */
    override fun invoke(): Float = c_2.m(state.progress.value.toFloat(), 0f, 1f)
}
