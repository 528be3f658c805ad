/*
 * Renders a styled Material slider for a slider view model, followed by that model's linked view.
 * A SliderState is created once per view model and registered as its listener; it supplies the
 * style, the modifier and the enabled flag. The slider is drawn only when that state is styled and
 * has a style. Drags update a locally remembered value and are forwarded to the view model.
 */
package com.calreren.sdk.ui.compose

import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material.Slider
import androidx.compose.material.SliderDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import com.calreren.sdk.box.SliderBox as JGOSliderBox
import com.calreren.sdk.ui.SliderViewModel

@Composable
internal fun CalrerenSliderBox(viewModel: SliderViewModel) {
    val state = remember(viewModel) {
        SliderState(viewModel).also { viewModel.addListener(it) }
    }
    // Holds the thumb position within 0..1. It starts at 0 and changes only through onValueChange,
    // never from the view model.
    val sliderValue = remember { mutableStateOf(0f) }
    if (state.isStyled()) {
        val style = state.style.value
        if (style != null) {
            BoxWithConstraints(state.modifier()) {
                val current = sliderValue.value

                // A vertical slider is a horizontal one with swapped bounds, rotated by -90 degrees
                val rotationModifier = when (style.orientation) {
                    JGOSliderBox.Orientation.HORIZONTAL -> Modifier

                    // Width takes the box's max height and height takes its max width, so after
                    // the rotation the track runs along the box's height; for example, a 40-wide,
                    // 300-tall box gives a slider 300 wide and 40 tall, turned upright.
                    JGOSliderBox.Orientation.VERTICAL -> Modifier.width(maxHeight)
                        .height(maxWidth)
                        .graphicsLayer {
                            rotationZ = -90f
                        }
                        .align(Alignment.Center)
                }

                val colors = SliderDefaults.colors(
                    thumbColor = parseColor(style.thumbColor),
                    activeTrackColor = parseColor(style.activeTrackColor),
                    inactiveTrackColor = parseColor(style.inactiveTrackColor)
                )
                val enabled = state.enabled.value
                Slider(
                    value = current,
                    onValueChange = {
                        sliderValue.value = it
                        viewModel.onSliderChanged(it)
                    },
                    modifier = rotationModifier,
                    enabled = enabled,
                    valueRange = 0f..1f,
                    steps = style.steps,
                    colors = colors
                )
            }
        }
    }
    // Composed whether or not the slider is shown.
    LinkedView(viewModel)
}
