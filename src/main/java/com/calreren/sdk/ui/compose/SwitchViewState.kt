/*
 * Compose-observable state for a switch node on top of BaseComposeState; each field is a
 * MutableState, so writing to it recomposes any reader.
 */
package com.calreren.sdk.ui.compose

import androidx.compose.runtime.mutableStateOf
import com.calreren.sdk.ui.GestureNodeMarker
import com.calreren.sdk.ui.JGOSwitchViewModel

/**
 * The ComposeState for a switch view
 */
class SwitchViewState(viewModel: JGOSwitchViewModel) : BaseComposeState(viewModel), GestureNodeMarker {
    val value = mutableStateOf<String?>(null)
    val enabled3 = mutableStateOf(true)
    val checked = mutableStateOf(false)
}
