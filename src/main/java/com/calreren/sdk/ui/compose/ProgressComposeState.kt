/*
 * Holds a nullable web-service request data, a progress value starting at 0 and an empty list of
 * string-float pairs as Compose state.
 */
package com.calreren.sdk.ui.compose

import androidx.compose.runtime.mutableStateOf
import com.calreren.sdk.ui.EmbedNodeMarker
import com.calreren.sdk.ui.SwitchNodeMarker

internal class ProgressComposeState(viewModel: SwitchNodeMarker) :
  BaseComposeState(viewModel), EmbedNodeMarker {
  val data = mutableStateOf<JGOAPIRequestSegment.WebServiceRequestData?>(null)
  val progress = mutableStateOf(0f)
  val entries = mutableStateOf<List<Pair<String, Float>>>(listOf())
}
