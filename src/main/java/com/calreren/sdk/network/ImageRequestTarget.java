/*
 * Bridges an image request's callbacks to two coroutine continuations: a loaded drawable resumes
 * continuation with its intrinsic size, and an error resumes errors with a failure.
 */
package com.calreren.sdk.network;

import android.graphics.drawable.Drawable;

import com.calreren.sdk.box.ImageSize;

import kotlin.Result;
import kotlin.ResultKt;

public final class ImageRequestTarget implements j2.a_2 {
    public final kotlinx.coroutines.j_2 continuation;
    public final kotlinx.coroutines.j_2 errors;

    /**
     * Note the argument order: errors comes first and continuation second.
     */
    public ImageRequestTarget(kotlinx.coroutines.k_2 errors, kotlinx.coroutines.k_2 continuation) {
        super();
        this.errors = errors;
        this.continuation = continuation;
    }

    // Image loaded: report its intrinsic size.
    @Override
    public final void a(Drawable drawable) {
        // Android reports -1 for a drawable with no intrinsic size, so ImageSize may carry -1 for
        // either dimension.
        Object result = Result.constructor_impl(new ImageSize(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()));
        this.continuation.resumeWith(result);
    }

    // Image failed to load.
    @Override
    public final void c(Drawable drawable) {
        Throwable error = new RuntimeException("ImageRequest.Target.onError()");
        this.errors.resumeWith(Result.constructor_impl(ResultKt.createFailure(error)));
    }

    @Override
    public final void f(Drawable drawable) {
    }
}
