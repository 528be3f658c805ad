/*
 * Draws a box filled with a two-stop linear gradient from the view model's gradient data, then
 * draws the view model's linked view. A state object is created once per view model and bound to
 * it, and that state's visibility and gradient value decide whether the box is drawn.
 */
package com.calreren.sdk.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import com.calreren.sdk.ui.GradientBoxViewModel

@Composable
internal fun CalrerenGradientBox(viewModel: GradientBoxViewModel) {
    // The state is created and bound to the view model once per view model
    val state = remember(viewModel) {  GradientBoxState(viewModel).also { viewModel.bindState(it) } }

    if (state.isVisible()) {
        // Nothing is drawn while the gradient value is null, even when the state reports visible.
        state.gradient.value?.let {data ->
            Box(
                modifier = state.boxModifier().background(
                    brush = Brush.linearGradient(
                        colorStops = arrayOf(
                            0F to data.startColor.parseColor(),
                            1F to data.endColor.parseColor()
                        ),
                        start = Offset(x = data.direction.start.first.toFloat(), y = data.direction.start.second.toFloat()),
                        end = Offset(x = data.direction.end.first.toFloat(), y = data.direction.end.second.toFloat())
                    )
                )
            )
        }
    }

    // The linked view is drawn whether or not the gradient box is visible.
    LinkedView(viewModel)
}
