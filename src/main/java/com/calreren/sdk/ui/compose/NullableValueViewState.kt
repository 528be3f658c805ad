/*
 * Holds a text field's value as observable Compose state, which stays null until something sets
 * it.
 */
package com.calreren.sdk.ui.compose

import androidx.compose.runtime.mutableStateOf
import com.calreren.sdk.ui.SubmitButtonNodeMarker
import com.calreren.sdk.ui.TextFieldNodeMarker

internal class NullableValueViewState(
    viewModel: SubmitButtonNodeMarker
) : BaseComposeState(viewModel), TextFieldNodeMarker {
    val state = mutableStateOf<String?>(null)
}
