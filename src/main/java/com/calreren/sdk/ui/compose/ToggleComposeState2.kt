/*
 * Holds a nullable label, an enabled4 flag that starts true and an expanded flag that starts false
 * as Compose state.
 */
package com.calreren.sdk.ui.compose

import androidx.compose.runtime.mutableStateOf
import com.calreren.sdk.ui.HiddenFieldNodeMarker
import com.calreren.sdk.ui.SignatureNodeMarker

internal class ToggleComposeState2(viewModel: HiddenFieldNodeMarker) :
  BaseComposeState(viewModel), SignatureNodeMarker {
  val label = mutableStateOf<String?>(null)
  val enabled4 = mutableStateOf(true)
  val expanded = mutableStateOf(false)
}
