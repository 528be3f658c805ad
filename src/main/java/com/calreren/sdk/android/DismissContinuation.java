/*
 * Dialog dismiss listener that resumes a waiting coroutine's continuation when the dialog closes,
 * so code can suspend until the dialog is gone. The resultKind given at construction picks the
 * switch branch. Cases 0 and 1 resume the continuation directly. Any other value takes the default
 * branch, which casts the continuation first and throws ClassCastException if it is not of that
 * type.
 */
package com.calreren.sdk.android;

import android.content.DialogInterface;

import kotlin.Result;

public final class DismissContinuation implements DialogInterface.OnDismissListener {
    public final int resultKind;
    public final kotlin.coroutines.d_2 continuation;

    public DismissContinuation(int resultKind, kotlin.coroutines.d_2 continuation) {
        this.resultKind = resultKind;
        this.continuation = continuation;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        ia.r_2 t = ia.r_2.a;
        // every kind resumes the waiting coroutine with Unit
        switch (this.resultKind) {
            case 0:
                this.continuation.resumeWith(Result.constructor_impl(t));
                break;
            case 1:
                this.continuation.resumeWith(Result.constructor_impl(t));
                break;
            default:
                ((kotlinx.coroutines.j_2) this.continuation).resumeWith(Result.constructor_impl(t));
        }
    }
}
