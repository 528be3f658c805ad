package com.calreren.sdk.android.ui.view

import android.content.Context
import android.content.ContextWrapper

// yields this context followed by every base context it wraps
internal fun Context.all(): Sequence<Context> = sequence {
    yield(this@all)
    // The recursion stops at the first context that wraps no other context.
    if (this@all is ContextWrapper) {
        yieldAll(baseContext.all())
    }
}
