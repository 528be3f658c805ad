package com.calreren.sdk.infra

/** The natural sizes of the images loaded so far, kept by URL across starts. */
interface ImageSizeDatabase {
    data class ImageSize(val url: String, val width: Int, val height: Int)

    fun getImageSize(url: String): ImageSize?

    fun putImageSize(imageSize: ImageSize)
}
