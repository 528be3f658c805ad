package com.calreren.sdk.infra

import android.content.Context
import android.graphics.Bitmap
import androidx.core.graphics.drawable.toBitmap
import androidx.lifecycle.Lifecycle
import coil.ImageLoader
import coil.request.ImageRequest
import coil.size.Size
import com.calreren.sdk.network.ImageBackend
import com.calreren.sdk.ui.compose.TextMeasurer
import java.util.function.Supplier

/**
 * The services code reaches without being handed them ([shared], set by the container): the images,
 * the image backend and the natural sizes of the images loaded so far.
 */
class ServiceLocator(val imageService: ImageService) {
    lateinit var imageBackend: ImageBackend
    lateinit var imageSizes: ImageSizeDatabase

    /** The image backend, as the zoomable image box's renderer asks for it (`imageLoader.get()`). */
    val imageLoader: Supplier<ImageBackend> = Supplier { imageBackend }

    /** What converts the screen's pixels and dp (the scenes' text measurer). */
    lateinit var converter: TextMeasurer

    companion object {
        lateinit var shared: ServiceLocator

        /** The services, as the zoomable image box and its view ask for them. */
        fun instance(): ServiceLocator = shared
    }
}

/** Loads images as bitmaps through the app's image loader (the push notifications' pictures). */
class ImageService(private val context: Context, private val imageLoader: ImageLoader) {
    /**
     * Loads the image at [url] ([size], or its own size when null), while [lifecycle] (when given)
     * is started, and gives [callback] the bitmap or why it failed.
     */
    fun load(lifecycle: Lifecycle?, url: String, size: Size?, callback: (Result<Bitmap>) -> Unit) {
        val request = ImageRequest.Builder(context)
            .data(url)
            .lifecycle(lifecycle)
            .size(size ?: Size.ORIGINAL)
            // a notification's picture is drawn by the system, not on the app's screen
            .allowHardware(false)
            .target(
                onSuccess = { callback(Result.success(it.toBitmap())) },
                onError = { callback(Result.failure(IllegalStateException("the image $url could not be loaded"))) },
            )
            .build()
        imageLoader.enqueue(request)
    }
}
