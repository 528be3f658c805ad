/*
 * Holds one color as Compose state, starting at JGOColor.BLACK, on top of BaseComposeState.
 */
package com.calreren.sdk.ui.compose

import androidx.compose.runtime.mutableStateOf
import com.calreren.sdk.ui.PdfNodeMarker
import com.calreren.sdk.ui.VideoNodeMarker
import com.calreren.sdk.util.JGOColor

internal class ColorComposeState(viewModel: VideoNodeMarker) :
  BaseComposeState(viewModel), PdfNodeMarker {
  val color4 = mutableStateOf(JGOColor.BLACK)
}
