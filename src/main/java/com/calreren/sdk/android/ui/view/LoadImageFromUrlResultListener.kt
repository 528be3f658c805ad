/*
 * Hands a successfully loaded bitmap to the image view. A failed result is ignored without
 * logging.
 */
package com.calreren.sdk.android.ui.view

import android.graphics.Bitmap

internal class LoadImageFromUrlResultListener(
    private val imageView: JGOImageView
) : (Result<Bitmap>) -> Unit {
    override fun invoke(result: Result<Bitmap>) {
        if (result.isSuccess) {
            val bitmap = result.getOrThrow()
            imageView.setBitmap(bitmap)
        }
    }
}
