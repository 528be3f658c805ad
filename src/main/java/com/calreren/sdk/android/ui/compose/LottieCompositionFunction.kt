/*
 * Reads the current composition from the result. snapshotFlow can then observe it changing from
 * null to a loaded animation.
 */
package com.calreren.sdk.android.ui.compose

import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.compose.LottieCompositionResult

internal class LottieCompositionFunction(
    private val compositionDelegate: LottieCompositionResult
) : () -> LottieComposition? {
    override fun invoke(): LottieComposition? = compositionDelegate.value
}
