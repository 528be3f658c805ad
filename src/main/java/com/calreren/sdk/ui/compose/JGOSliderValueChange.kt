/*
 * Handles a slider change: it stores the raw value in the view state for the next recomposition,
 * then maps the value into the slider box's min to max range and sends it as text.
 */
package com.calreren.sdk.ui.compose

import coil.decode.h_2
import com.calreren.sdk.box.SliderBox
import com.calreren.sdk.ui.ImageNodeMarker

internal class JGOSliderValueChange(
    private val state: SliderViewState,
    private val viewModel: ImageNodeMarker,
) : (Float) -> Unit {
    override operator fun invoke(newValue: Float) {
        state.progress.value = newValue
        // This cast throws ClassCastException when the view model is not a SliderBox.
        val sliderBox = viewModel as SliderBox
        val originValue = sliderBox.minValue.value.toFloat()
        // For example, min 10, max 20 and newValue 0.5 give 10 + (20 − 10) × 0.5 = 15 before h_2.R
        // is applied.
        val calculatedValue = originValue + (sliderBox.maxValue.value.toFloat() - originValue) * newValue
        sliderBox.updateValue(h_2.R(calculatedValue).toString())
    }
}
