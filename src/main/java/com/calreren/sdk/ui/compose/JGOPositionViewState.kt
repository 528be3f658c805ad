/*
 * Base Compose state for positioned views: scale, rotation and x/y offsets are observable values
 * that all start at zero, and setOffsets writes both offsets together.
 */
package com.calreren.sdk.ui.compose

import androidx.compose.runtime.mutableStateOf
import com.calreren.sdk.ui.BaseViewModel
import com.calreren.sdk.ui.SizedNodeMarker

internal abstract class JGOPositionViewState(
    viewModel: BaseViewModel
) : BaseComposeState(viewModel), SizedNodeMarker {
    val scale = mutableStateOf(0f)
    val rotation2 = mutableStateOf(0f)
    val offsetX = mutableStateOf(0f)
    val offsetY = mutableStateOf(0f)

    fun setOffsets(
        px: Float,
        py: Float
    ) {
        offsetX.value = px
        offsetY.value = py
    }
}
