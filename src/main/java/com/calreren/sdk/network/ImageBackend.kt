package com.calreren.sdk.network

import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import com.calreren.sdk.android.ui.view.JGOImageView

/** Loads the scenes' images: their natural size, into a view, as a bitmap or as a file of the cache. */
interface ImageBackend {
    /** Loads the image at [imageSource] and gives its natural size in pixels; throws when it does not load. */
    suspend fun preload(imageSource: String, renderVector: Boolean): Size.PixelSize

    fun loadImage(view: JGOImageView, imageSource: String, size: Pair<Int, Int>?)

    fun cancel(view: View)

    fun loadBitmap(view: JGOImageView, imageSource: String, size: Pair<Int, Int>?, onLoad: (Result<Bitmap?>) -> Unit)

    fun fetchFileUri(view: View, url: String, callback: (result: Result<Uri>) -> Unit)

    // The names the zoomable image view gives cancel and fetchFileUri.
    fun clear(view: View) = cancel(view)
    fun load(view: View, url: String, callback: (result: Result<Uri>) -> Unit) = fetchFileUri(view, url, callback)
}
