/*
 * Coil target that passes a successfully loaded bitmap to onLoad and ignores start and error
 * events.
 */
package com.calreren.sdk.network

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import coil.target.Target

internal class BitmapDrawableTarget(
    private val onLoad: (Result<Bitmap?>) -> Unit,
) : Target {
    override fun onStart(placeholder: Drawable?) {}

    override fun onError(error: Drawable?) {}

    override fun onSuccess(result: Drawable) {
        // Drawables that are not a BitmapDrawable never reach onLoad.
        if (result is BitmapDrawable) {
            onLoad(Result.success(result.bitmap))
        }
    }
}
