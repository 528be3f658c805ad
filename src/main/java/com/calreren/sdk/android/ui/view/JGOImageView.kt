package com.calreren.sdk.android.ui.view

import android.content.Context
import android.widget.ImageView

/** A view of an image that keeps the image's natural size in pixels, as the image backend gives it. */
open class JGOImageView(context: Context) : ImageView(context) {
    var naturalWidth = 0
        private set
    var naturalHeight = 0
        private set

    fun setSize(width: Int, height: Int) {
        naturalWidth = width
        naturalHeight = height
    }
}
