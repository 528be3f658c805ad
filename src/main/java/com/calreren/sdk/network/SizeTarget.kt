/*
 * Coil target that completes a suspended preload. On success it resumes with the drawable's
 * intrinsic width and height, which Android reports as -1 when a drawable has none. On error it
 * resumes with an exception.
 */
package com.calreren.sdk.network

import android.graphics.drawable.Drawable
import coil.target.Target
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation

internal class SizeTarget(
    val failure: CancellableContinuation<Size.PixelSize>,
    val success: CancellableContinuation<Size.PixelSize>
) : Target {
    override fun onError(error: Drawable?) {
        failure.resumeWithException(RuntimeException("ImageRequest.Target.onError()"))
    }

    override fun onStart(placeholder: Drawable?) {}

    override fun onSuccess(result: Drawable) {
        success.resume(Size.PixelSize(result.intrinsicWidth, result.intrinsicHeight))
    }
}
