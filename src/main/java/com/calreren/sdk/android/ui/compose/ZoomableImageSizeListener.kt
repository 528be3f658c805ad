/*
 * Forwards a determined natural image size to the receiver's onNaturalSizeDetermined, unchanged.
 */
package com.calreren.sdk.android.ui.compose

import com.calreren.sdk.ui.TextAreaNodeMarker

internal class ZoomableImageSizeListener(
    private val receiver: TextAreaNodeMarker
) : Function2<Int, Int, Unit> {
    override fun invoke(width: Int, height: Int) {
        receiver.onNaturalSizeDetermined(width, height)
    }
}
