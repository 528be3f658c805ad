package com.calreren.sdk.android.ui.compose

import com.calreren.sdk.box.LottieBox
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.unit.Density
import com.airbnb.lottie.compose.LottieCompositionResult
import com.calreren.sdk.ui.SwitchNodeMarker

internal class LottieLayerCollector(
    private val density: Density,
    private val compositionDelegate: LottieCompositionResult,
    private val viewModel: SwitchNodeMarker
) {
    suspend fun collect() {
        // Density is read once, so later density changes do not reach the view model during this
        // collection.
        val densityValue = density.density
        // Forwards every composition change to the view model
        snapshotFlow(LottieCompositionFunction(compositionDelegate))
            .collect { composition ->
                // A loaded animation gives the box its length in ms and its size in dp (LottieBox.play).
                if (composition != null) {
                    val bounds = composition.bounds
                    (viewModel as LottieBox).play(composition.duration.toInt(), bounds.width() / densityValue, bounds.height() / densityValue)
                }
            }
    }
}
