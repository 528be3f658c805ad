/*
 * Draws a view model's switch as a Material Switch, styled from state that is built once for each
 * view model and attached to it. The checked position is held locally and starts off. Each toggle
 * updates that local value first and then reaches the view model through onCheckedChange.
 */
package com.calreren.sdk.ui.compose

import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.material.Switch
import androidx.compose.material.SwitchDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import com.calreren.sdk.ui.SwitchViewModel

@Composable
internal fun CalrerenSwitchBox(viewModel: SwitchViewModel) {
    // Keyed on viewModel, so a different view model gets a fresh SwitchState and a fresh attach,
    // while recompositions reuse the same one.
    val state = remember(viewModel) { SwitchState(viewModel).also(viewModel::attach) }
    val checked = remember { mutableStateOf(false) }
    if(state.isActive)
    {
        // While no style has been set, the composable returns early and draws nothing.
        val style = state.style.value ?: return
        BoxWithConstraints(modifier = state.modifier) {
            Switch(
                checked = checked.value,
                onCheckedChange = {
                    checked.value = it
                    viewModel.onCheckedChange(it)
                },
                enabled = state.enabled.value,
                colors = SwitchDefaults.colors(
                    checkedThumbColor = style.checkedThumbColor.parseColor(),
                    checkedTrackColor = style.checkedTrackColor.parseColor(),

                    uncheckedThumbColor = style.uncheckedThumbColor.parseColor(),
                    uncheckedTrackColor = style.uncheckedTrackColor.parseColor(),
                )
            )
        }
    }
}
