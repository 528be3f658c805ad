/*
 * Handles a switch toggle: it updates the view state first so the switch moves, then sends "true"
 * or "false" to the SwitchBox.
 */
package com.calreren.sdk.ui.compose

import com.calreren.sdk.box.SwitchBox
import com.calreren.sdk.ui.SliderNodeMarker

internal class JGOSwitchValueChange(
    private val state: SwitchViewState,
    private val viewModel: SliderNodeMarker,
) : (Boolean) -> Unit {
    override operator fun invoke(newValue: Boolean) {
        // The cast on the next line throws ClassCastException when the view model is not a
        // SwitchBox.
        state.checked.value = newValue
        (viewModel as SwitchBox).updateValue(newValue.toString())
    }
}
