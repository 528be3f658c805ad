/*
 * Passes shareData to an Android render context. With any other context type, the cast throws
 * ClassCastException.
 */
package com.calreren.sdk.ui

import com.calreren.sdk.android.ui.AndroidRenderContext

internal data class Share(
    val shareData: ShareData,
) : UiAction() {
    override suspend fun render(context: RenderContext): Any? = (context as AndroidRenderContext).share(shareData)
}
