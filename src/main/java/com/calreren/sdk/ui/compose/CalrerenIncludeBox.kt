package com.calreren.sdk.ui.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.calreren.sdk.ui.IncludeBoxViewModel

@Composable
fun CalrerenIncludeBox(viewModel: IncludeBoxViewModel) {
    // The state is created and bound to the view model once per view model
    val state = remember(viewModel) {  IncludeBoxState(viewModel).also { viewModel.bindState(it) } }

    if (state.isVisible()) {
        // The transition is read from the current content, so it is null when there is no content.
        // A null include or box renders nothing.
        CalrerenTransitionContainer(
            targetState = state.content.value,
            transition = state.content.value?.transition,
            modifier = state.boxModifier(),
        ) { include ->
            include?.box?.let { CalrerenBox(it) }
        }
    }
    // Called even when the box is hidden.
    LinkedView(viewModel)
}
