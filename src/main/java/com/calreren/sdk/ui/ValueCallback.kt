package com.calreren.sdk.ui

/** A value read anew at each call: an [AttributeHolder]'s value (the annulus view's dp scale). */
fun interface ValueCallback {
    operator fun invoke(): Float
}
