package com.calreren.sdk.ui.compose

import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.calreren.sdk.box.LoadingBox

/** Draws a loading box (LOADING) while it is shown: a spinner in its colour, as large as the box. */
@Composable
internal fun CalrerenLoadingBox(viewModel: LoadingBox) {
    val state = remember(viewModel) { LoadingBoxState(viewModel).also { viewModel.bindState(it) } }

    if (state.isVisible()) {
        CircularProgressIndicator(state.commonModifier(), color = state.color.value.parseColor())
    }

    LinkedView(viewModel)
}
