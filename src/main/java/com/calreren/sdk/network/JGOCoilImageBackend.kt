/*
 * Coil-based image backend whose single ImageLoader fetches through an OkHttp client backed by
 * httpCache, the only store of downloaded bytes. Each load method builds an ImageRequest and
 * enqueues it. Results go to a view, to a bitmap callback, to a suspended caller through
 * SizeTarget, or to a file Uri through CacheFileListener. CacheFileListener and isCached read
 * httpCache's directory directly.
 */
package com.calreren.sdk.network

import android.app.Application
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.view.View
import coil.ImageLoader
import coil.decode.GifDecoder
import coil.disk.DiskCache
import coil.decode.ImageDecoderDecoder
import coil.request.CachePolicy
import coil.request.ImageRequest
import coil.target.ImageViewTarget
import coil.util.CoilUtils
import java.io.File
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.Cache
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import com.calreren.sdk.android.ui.view.JGOImageView

internal class JGOCoilImageBackend(private val application: Application) : ImageBackend {
    internal val httpCache = CoilUtils.createHttpCache(application)

    private val imageLoader = ImageLoader.Builder(application).apply {
        callFactory {
            OkHttpClient.Builder()
                .cache(httpCache)
                .build()
        }
        // The bytes are cached by OkHttp alone (httpCache), not by a disk cache of Coil's own.
        diskCache(null as DiskCache?)
        // From API 28, ImageDecoderDecoder handles animated images; older versions fall back to
        // GifDecoder for GIFs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            components {
                add(ImageDecoderDecoder.Factory())
            }
        } else {
            components {
                add(GifDecoder.Factory())
            }
        }
    }.build()

    /**
     * Suspends until SizeTarget resumes with the intrinsic size, for example PixelSize(640, 480)
     * for a 640x480 image, or throws on a Coil error. Memory caching is off, so every call runs
     * the fetch.
     */
    override suspend fun preload(
        imageSource: String,
        renderVector: Boolean
    ): Size.PixelSize = suspendCancellableCoroutine { cont ->
        val request = ImageRequest.Builder(application)
            .data(imageSource)
            .memoryCachePolicy(CachePolicy.DISABLED)
            .target(SizeTarget(failure = cont, success = cont))
            .build()

        val disposable = imageLoader.enqueue(request)
        // Cancelling the coroutine also disposes the Coil request, so the continuation is not
        // resumed after cancellation.
        cont.invokeOnCancellation {
            disposable.dispose()
        }
    }

    override fun loadImage(view: JGOImageView, imageSource: String, size: Pair<Int, Int>?) {
        val request = ImageRequest.Builder(application)
            .data(imageSource)
            .apply {
                // A null size lets Coil resolve the size itself, while Pair(200, 100) requests
                // 200x100 pixels.
                size?.let { this.size(it.first, it.second) }
            }
            .target(object : ImageViewTarget(view) {
                override fun onSuccess(result: Drawable) {
                    // Resizes the view to the drawable's intrinsic dimensions before the base
                    // target sets the drawable.
                    view.setSize(result.intrinsicWidth, result.intrinsicHeight)
                    super.onSuccess(result)
                }
            })
            .build()
        imageLoader.enqueue(request)
    }

    override fun cancel(view: View) {
        CoilUtils.clear(view)
    }

    override fun loadBitmap(
        view: JGOImageView,
        imageSource: String,
        size: Pair<Int, Int>?,
        onLoad: (Result<Bitmap?>) -> Unit
    ) {
        val request = ImageRequest.Builder(application)
            .data(imageSource)
            .apply {
                size?.let { this.size(it.first, it.second) }
            }
            .target(BitmapDrawableTarget(onLoad))
            .build()
        imageLoader.enqueue(request)
    }

    /**
     * Memory caching is off, so the fetch runs and the response lands in httpCache, where
     * CacheFileListener looks for it. The same callback receives both outcomes.
     */
    override fun fetchFileUri(view: View, url: String, callback: (result: Result<Uri>) -> Unit) {
        val request = ImageRequest.Builder(application)
            .data(url)
            .memoryCachePolicy(CachePolicy.DISABLED)
            .listener(CacheFileListener(callback, this, url, callback))
            .build()
        imageLoader.enqueue(request)
    }

    // The body of an OkHttp cache entry is stored in the file "<key>.1".
    fun isCached(url: String): Boolean {
        // toHttpUrl throws IllegalArgumentException for a string that is not a valid http or https
        // URL.
        return File(httpCache.directory, Cache.key(url.toHttpUrl()) + ".1").exists()
    }
}
