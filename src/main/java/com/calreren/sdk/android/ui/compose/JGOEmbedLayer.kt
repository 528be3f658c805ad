package com.calreren.sdk.android.ui.compose

import android.view.View
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.viewinterop.AndroidView
import com.calreren.sdk.box.EmbedBoxViewModel
import com.calreren.sdk.ui.TimerNodeMarker
import com.calreren.sdk.ui.compose.JGOViewState

/**
 * Draws the embed box [viewModel] where it goes: what the app's extensions give for its type
 * ([embedTypeState], which logs a type none of them gives), an Android view or Compose content
 * (a `@Composable () -> Unit`); nothing until they answered, or when none gives one.
 */
@Composable
internal fun JGOEmbedLayer(viewModel: TimerNodeMarker) {
    val box = viewModel as EmbedBoxViewModel
    val state = remember(box) { JGOViewState(box).also { box.register(it) } }
    val embed = produceState<Any?>(initialValue = null, viewModel) { embedTypeState(viewModel) }.value
    if (!state.isVisible()) return
    when (embed) {
        is View -> AndroidView(factory = { embed }, modifier = state.commonModifier())
        // a composable lambda is compiled as a function of the composer and its change flags
        is Function2<*, *, *> -> Box(state.commonModifier()) {
            @Suppress("UNCHECKED_CAST")
            (embed as @Composable () -> Unit)()
        }
    }
}
