/*
 * Holds a list of strings as Compose state, starting empty, over BaseComposeState.
 */
package com.calreren.sdk.ui.compose

import androidx.compose.runtime.mutableStateOf
import com.calreren.sdk.ui.LoadingNodeMarker
import com.calreren.sdk.ui.TimerNodeMarker

internal class ItemsComposeState(viewModel: TimerNodeMarker) :
  BaseComposeState(viewModel), LoadingNodeMarker {
  val items = mutableStateOf<List<String>>(listOf())
}
