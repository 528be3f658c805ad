/*
 * Holds observable Compose state for a capture view, starting black, fully opaque and with a
 * border width of 4, alongside the capture and clear actions it is given.
 */
package com.calreren.sdk.ui.compose

import androidx.compose.runtime.mutableStateOf
import com.calreren.sdk.ui.ClipNodeMarker
import com.calreren.sdk.ui.ScrollableNodeMarker
import com.calreren.sdk.util.JGOColor

internal class JGOCaptureViewState(
    viewModel: ScrollableNodeMarker,
    val captureImage: ShareAction,
    val clearImage: () -> Unit,
) : BaseComposeState(viewModel), ClipNodeMarker {
    val fillColor = mutableStateOf(JGOColor.BLACK)
    val opacity = mutableStateOf(1f)
    val borderWidth = mutableStateOf(4f)
}
