/*
 * Draws a Material switch inside a BoxWithConstraints. It reads the checked and enabled state from
 * SwitchViewState, takes the on and off thumb and track colors from SwitchStyle, and routes each
 * toggle through JGOSwitchValueChange, which updates the state and the switch box together.
 */
package com.calreren.sdk.ui.compose

import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.material.Switch
import androidx.compose.material.SwitchDefaults
import androidx.compose.runtime.Composer
import com.calreren.sdk.box.SwitchStyle
import com.calreren.sdk.ui.SliderNodeMarker

internal class JGOSwitchLayerContent(
    private val state: SwitchViewState,
    private val style: SwitchStyle,
    private val viewModel: SliderNodeMarker,
) : BoxWithConstraintsScope.(Composer, Int) -> Unit {
    override fun invoke(
        boxWithConstraintsScope: BoxWithConstraintsScope,
        composer: Composer,
        `$changed`: Int,
    ) {
        // The box scope is never read here, so unlike the slider content its slot is not checked:
        // only the force bit and the composer slot's unchanged bits decide whether the previous
        // output can be reused.
        if (`$changed` and 0b0101_0001 == 0b0001_0000 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }

        // checked is read from state during composition, so writing a toggle into state.checked
        // recomposes this content and moves the switch to the new position.
        Switch(
            checked = state.checked.value,
            onCheckedChange = JGOSwitchValueChange(
                state = state,
                viewModel = viewModel,
            ),
            enabled = state.enabled.value,
            colors = SwitchDefaults.colors(
                checkedThumbColor = style.onThumbColor.toColor(),
                checkedTrackColor = style.onTrackColor.toColor(),
                uncheckedThumbColor = style.offThumbColor.toColor(),
                uncheckedTrackColor = style.offTrackColor.toColor(),
                `$composer` = composer,
                `$changed` = 0,
                `$default` = 996,
            ),
            `$composer` = composer,
            `$changed` = 0,
            `$default` = 0b0001_0100,
        )
    }
}
