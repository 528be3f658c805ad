/*
 * Builds the debug text for an unsupported embed from the embed type's jsonValue, only when
 * invoked; the view model must be an EmbedBoxViewModel.
 */
package com.calreren.sdk.android.ui.compose

import com.calreren.sdk.box.EmbedBoxViewModel
import com.calreren.sdk.ui.TimerNodeMarker

internal class EmbedUnsupportedTypeMessage(
    private val viewModel: TimerNodeMarker,
) : () -> String {
    override fun invoke(): String =
        "Unsupported embed type: ${(viewModel as EmbedBoxViewModel)
            .embedType.value.jsonValue}"
}
