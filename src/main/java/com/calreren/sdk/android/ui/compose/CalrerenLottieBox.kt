package com.calreren.sdk.android.ui.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalDensity
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.rememberLottieComposition
import com.calreren.sdk.ui.JGOLottieViewModel
import com.calreren.sdk.ui.compose.LinkedView
import com.calreren.sdk.ui.compose.LottieBoxState

/**
 * Draws a Lottie box: its animation, fetched from the box's URL, at the point the box's progress
 * names; the loaded animation's length and size go to the box (LottieLayerCollector), which counts
 * its plays. A hidden box, or one without a URL, draws nothing and fetches nothing.
 */
@Composable
internal fun CalrerenLottieBox(viewModel: JGOLottieViewModel) {
    // The state is built and attached once per view model.
    val state = remember(viewModel) { LottieBoxState(viewModel).also(viewModel::attach) }
    val url = state.url.value
    if (state.isVisible() && url != null) {
        val composition = rememberLottieComposition(LottieCompositionSpec.Url(url))
        LottieAnimation(composition.value, remember(state) { LottieProgressFunction(state) }, state.modifier())
        val density = LocalDensity.current
        LaunchedEffect(composition) { LottieLayerCollector(density, composition, viewModel).collect() }
    }
    // LinkedView runs even when the animation is hidden.
    LinkedView(viewModel)
}
