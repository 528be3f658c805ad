/*
 * Compose-observable state for a slider node on top of BaseComposeState; each field is a
 * MutableState, so writing to it recomposes any reader.
 */
package com.calreren.sdk.ui.compose

import androidx.compose.runtime.mutableStateOf
import com.calreren.sdk.ui.JGOSliderViewModel
import com.calreren.sdk.ui.ViewNodeMarker

/**
 * The ComposeState for a slider view
 */
class SliderViewState(viewModel: JGOSliderViewModel) : BaseComposeState(viewModel), ViewNodeMarker {
    val value = mutableStateOf<String?>(null)
    val enabled2 = mutableStateOf(true)
    val progress = mutableStateOf(0f)
}
