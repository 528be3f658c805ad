/*
 * Draws each child of a layout view model inside a scrollable box, then draws its linked view. The
 * state, remembered once per view model, is also the scroll model and supplies the outer and
 * scrolling modifiers.
 */
package com.calreren.sdk.ui.compose

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.calreren.sdk.ui.LayoutBoxViewModel

@Composable
fun CalrerenLayoutBox(viewModel: LayoutBoxViewModel) {
    // The state is created and bound to the view model once per view model
    val state = remember(viewModel) { LayoutBoxState(viewModel).also { viewModel.bindState(it) } }

    if (state.isVisible()) {
        CalrerenScrollContainer(
            scrollModel = state,
            modifier = state.boxModifier()
        ) {
            // The scrolling modifier comes before the layout modifier built from the same state.
            Box(
                modifier = state.scrollingModifier().then(layoutModifier(state))
            ) {
                CalrerenBoxParentScope {
                    // Children are drawn in the order the view model returns them.
                    viewModel.children().forEach {
                        CalrerenBox(it)
                    }
                }
            }
        }
    }
    LinkedView(viewModel)
}
