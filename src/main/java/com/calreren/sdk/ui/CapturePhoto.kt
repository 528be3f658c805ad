/*
 * Takes a photo through the Android render context with these options; another context type fails
 * the cast.
 */
package com.calreren.sdk.ui

import com.calreren.sdk.android.ui.AndroidRenderContext

data class CapturePhoto(val options: CaptureOptions): UiAction() {

    override suspend fun capturePhoto(renderContext: RenderContext): PhotoAsset? {
        return (renderContext as AndroidRenderContext).capturePhoto(options)
    }
}
