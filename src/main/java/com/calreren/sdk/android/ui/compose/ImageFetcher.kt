package com.calreren.sdk.android.ui.compose

import android.content.Context
import coil.ImageLoader
import com.calreren.sdk.box.ImageSize
import com.calreren.sdk.infra.ImageSizeDatabase
import com.calreren.sdk.infra.ServiceLocator

/**
 * Learns the natural size of images: the size kept for the URL (ServiceLocator's imageSizes), else
 * the one the image backend loads, which is kept. The image box draws through [imageLoader].
 */
class ImageFetcher(private val imageLoader: ImageLoader, private val context: Context) {
    /** The size of the image at [url], in pixels; fails when it does not load. */
    suspend fun fetch(url: String): ImageSize {
        val services = ServiceLocator.shared
        services.imageSizes.getImageSize(url)?.let { return ImageSize(it.width, it.height) }
        val size = services.imageBackend.preload(url, false)
        services.imageSizes.putImageSize(ImageSizeDatabase.ImageSize(url, size.width, size.height))
        return ImageSize(size.width, size.height)
    }
}
