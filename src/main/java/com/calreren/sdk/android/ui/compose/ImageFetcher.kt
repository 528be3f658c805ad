package com.calreren.sdk.android.ui.compose

import android.content.Context
import coil.ImageLoader
import coil.request.ImageRequest
import com.calreren.sdk.box.ImageSize

/** Loads images through the app's image loader (Coil) to learn their natural size. */
class ImageFetcher(private val imageLoader: ImageLoader, private val context: Context) {
    /** The size of the image at [url], in pixels; fails when it does not load. */
    suspend fun fetch(url: String): ImageSize {
        val drawable = imageLoader.execute(ImageRequest.Builder(context).data(url).build()).drawable
            ?: throw IllegalStateException("image not loaded: $url")
        return ImageSize(drawable.intrinsicWidth, drawable.intrinsicHeight)
    }
}
