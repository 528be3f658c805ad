/*
 * Holds the selected item as a nullable string Compose state, starting with nothing selected.
 */
package com.calreren.sdk.ui.compose

import androidx.compose.runtime.mutableStateOf
import com.calreren.sdk.ui.HwButtonNodeMarker
import com.calreren.sdk.ui.PullNodeMarker

internal class SelectionComposeState(viewModel: HwButtonNodeMarker) :
  BaseComposeState(viewModel), PullNodeMarker {
  val selectedItem = mutableStateOf<String?>(null)
}
