/*
 * Plays the video at path full screen, with the given controls and audio settings, through the
 * Android render context.
 */
package com.calreren.sdk.ui

import com.calreren.sdk.android.ui.AndroidRenderContext

public data class FullScreenVideo(
    public val path: String,
    public val controls: Boolean,
    public val audioEnabled: Boolean
) : UiAction() {
    public override suspend fun show(context: RenderContext) {
        (context as AndroidRenderContext).showFullScreenVideo(path, controls, audioEnabled)
    }
}
