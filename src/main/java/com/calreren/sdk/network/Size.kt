package com.calreren.sdk.network

/** An image's size as the image backend learns it. */
sealed class Size {
    /** The size in pixels; -1 for a drawable with no size of its own. */
    data class PixelSize(val width: Int, val height: Int) : Size()
}
