/*
 * Shows a JGOVideoView through AndroidView, driven by a VideoState made once per VideoViewModel
 * and attached to it. The factory builds the view once, and the update lambda copies autoplay,
 * gravity, source, controller, volume and looping from the state onto it.
 */
package com.calreren.sdk.ui.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.viewinterop.AndroidView
import com.calreren.sdk.android.ui.view.JGOVideoView
import com.calreren.sdk.ui.VideoViewModel

@Composable
internal fun CalrerenVideoBox(viewModel: VideoViewModel) {
    val state = remember(viewModel) {
        VideoState(viewModel).also { viewModel.attachState(it) }
    }
    if (state.isVisible()) {
        AndroidView(
            factory = { context ->
                JGOVideoView(context)
            },
            modifier = state.modifier(),
            update = remember<(JGOVideoView) -> Unit>(state) {
                {
                    // Every state value is read inside update, so AndroidView reruns this block
                    // when any of them changes.
                    it.setAutoplay(state.autoplay.value)
                    it.setGravity(state.gravity.value)
                    it.setSource(state.source.value)
                    it.setUseController(state.useController.value)
                    it.player.volume = state.volume.value
                    // 2 repeats the whole playlist, 0 turns repeating off.
                    it.player.repeatMode = if(state.loop.value) {
                        2
                    } else {
                        0
                    }
                }
            }
        )
    }
    LinkedView(viewModel)
}
