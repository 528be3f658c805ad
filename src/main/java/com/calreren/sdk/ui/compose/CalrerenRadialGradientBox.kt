/*
 * Paints a box with a two-stop radial gradient whose colours, centre and radius come from a view
 * model's state, then composes the view linked to that view model. The state is created once per
 * view model and registered with it. Nothing is painted until that state is ready and holds a
 * gradient.
 */
package com.calreren.sdk.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.platform.LocalDensity
import com.calreren.sdk.ui.RadialGradientViewModel

@Composable
internal fun CalrerenRadialGradientBox(viewModel: RadialGradientViewModel) {
    // Keyed on viewModel, so registerState runs once per view model instance rather than on every
    // recomposition.
    val state =
        remember(viewModel) {
            RadialGradientState(viewModel).also { viewModel.registerState(it) }
        }
    if (state.isReady) {
        val radialGradient = state.gradient.value
        if (radialGradient != null) {
            val endColor =
                radialGradient
                    .endColor
                    .parseColor()
            val startColor =
                radialGradient
                    .startColor
                    .parseColor()
            // Stop 0 is the centre colour and stop 1 the outer edge.
            val gradColors = listOf(Pair(0f, startColor), Pair(1f, endColor))
            // Centre and radius are multiplied by density, so a radius of 100 at density 2.5
            // becomes 250 pixels.
            val density = LocalDensity.current.density

            Box(
                modifier =
                    state.modifier().background(
                        Brush.radialGradient(
                            *gradColors.toTypedArray(),
                            center =
                                Offset(
                                    x = radialGradient.center.x * density,
                                    y = radialGradient.center.y * density,
                                ),
                            radius = radialGradient.radius * density,
                        ),
                    ),
            )
        }
    }
    // Composed whether or not the gradient was drawn.
    LinkedView(viewModel)
}
