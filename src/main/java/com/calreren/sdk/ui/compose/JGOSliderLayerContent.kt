/*
 * Draws a Material slider that fills a BoxWithConstraints, and rotates it for vertical styles. The
 * value and the enabled flag are read from SliderViewState, and every change goes through
 * JGOSliderValueChange, which stores the progress and pushes a derived value to the slider box.
 * The body follows the Compose calling convention: it settles the scope's change bits, may skip,
 * then emits a replaceable group for the modifier before the Slider.
 */
package com.calreren.sdk.ui.compose

import androidx.appcompat.widget.q_2
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.requiredHeight
import androidx.compose.foundation.layout.requiredWidth
import androidx.compose.material.Slider
import androidx.compose.material.SliderDefaults
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.platform.LocalDensity
import com.calreren.sdk.box.JGOSliderBox
import com.calreren.sdk.box.SliderStyle
import com.calreren.sdk.ui.ImageNodeMarker
import kotlin.NoWhenBranchMatchedException

internal class JGOSliderLayerContent(
    private val state: SliderViewState,
    private val style: SliderStyle,
    private val viewModel: ImageNodeMarker,
) : BoxWithConstraintsScope.(Composer, Int) -> Unit {
    override fun invoke(
        boxWithConstraintsScope: BoxWithConstraintsScope,
        composer: Composer,
        `$changed`: Int,
    ) {
        // The parameter is shadowed by a var so that bits worked out here can be added before the
        // skip test.
        var `$changed` = `$changed`

        // When the caller passed no change information for the scope slot (bits 1 to 3 are zero),
        // the composer is asked directly: 0b0100 marks the scope changed and 0b0010 marks it the
        // same.
        if (`$changed` and 0b1110 == 0) {
            `$changed` = `$changed` or if (composer.changed(boxWithConstraintsScope)) {
                0b0100
            } else {
                0b0010
            }
        }
        // The previous output is reused only when both parameter slots report unchanged, the force
        // bit is clear and the composer is skipping; otherwise the body runs again.
        if (`$changed` and 0b0101_1011 == 0b0001_0010 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        // The density read and the modifier chain sit inside this group, which must be closed
        // before the Slider is emitted so that group starts and ends stay balanced.
        composer.startReplaceableGroup(1148027549)
        val modifier = Modifier
        // A vertical slider is laid out horizontally with swapped bounds and then rotated.
        val modifier0 = if (style.orientation == JGOSliderBox.Orientation.VERTICAL) {
            val density = composer.consume(LocalDensity)
            val constraints = boxWithConstraintsScope.constraints
            with(boxWithConstraintsScope) {
                // The width and height are swapped so the rotated slider fills the box. For
                // example, a box 40 px wide and 300 px high gives a slider 300 px wide and 40 px
                // high, which after rotating -90° covers the 40 by 300 area; placement uses the
                // alignment q_2.i.
                modifier
                    .requiredWidth(with(density) { constraints.maxHeight.toDp() })
                    .requiredHeight(with(density) { constraints.maxWidth.toDp() })
                    .rotate(-90f)
                    .align(q_2.i)
            }
        } else {
            if (style.orientation == JGOSliderBox.Orientation.HORIZONTAL) {
                modifier
            } else {
                // Any orientation other than VERTICAL or HORIZONTAL fails at once instead of
                // drawing with an arbitrary modifier.
                throw NoWhenBranchMatchedException()
            }
        }
        composer.endReplaceableGroup()

        // onValueChangeFinished is null, so every drag step is written through
        // JGOSliderValueChange immediately; steps and the value range come straight from the
        // style.
        Slider(
            value = state.progress.value,
            onValueChange = JGOSliderValueChange(
                state = state,
                viewModel = viewModel,
            ),
            modifier = modifier0,
            enabled = state.enabled.value,
            valueRange = style.minValue..style.maxValue,
            steps = style.steps,
            onValueChangeFinished = null,
            colors = SliderDefaults.colors(
                thumbColor = style.thumbColor.toColor(),
                activeTrackColor = style.activeTrackColor.toColor(),
                inactiveTrackColor = style.inactiveTrackColor.toColor(),
                `$composer` = composer,
                `$changed` = 0,
                `$default` = 1010,
            ),
            `$composer` = composer,
            `$changed` = 0,
            `$default` = 0b1100_0000,
        )
    }
}
