/*
 * Holds a nullable Double as Compose state, on top of JGOPositionViewState rather than
 * BaseComposeState.
 */
package com.calreren.sdk.ui.compose

import androidx.compose.runtime.mutableStateOf
import com.calreren.sdk.ui.PasswordNodeMarker
import com.calreren.sdk.ui.ProgressNodeMarker

internal class ValueComposeState(viewModel: PasswordNodeMarker) :
  JGOPositionViewState(viewModel), ProgressNodeMarker {
  val selectedValue = mutableStateOf<Double?>(null)
}
