/*
 * Matches the embed view model's type against the configured Android extensions and publishes the
 * result as the produced state, including null when nothing matched.
 */
package com.calreren.sdk.android.ui.compose

import androidx.compose.runtime.ProduceStateScope
import com.calreren.sdk.box.EmbedBoxViewModel
import com.calreren.sdk.infra.SdkDelegateLocator
import com.calreren.sdk.infra.aggregate
import com.calreren.sdk.ui.TimerNodeMarker

internal suspend fun ProduceStateScope<Any?>.embedTypeState(
    viewModel: TimerNodeMarker,
) {
    // Throws ClassCastException for any TimerNodeMarker that is not an EmbedBoxViewModel.
    val type = SdkDelegateLocator.config_.androidExtensions.aggregate(
        (viewModel as EmbedBoxViewModel).embedType.value
    )
    // Logged when no extension matched.
    if (type == null) SdkDelegateLocator.config_.debug.debug(
        "JGOEmbedLayer",
        null,
        EmbedUnsupportedTypeMessage(viewModel)
    )

    value = type
}
