/*
 * Request listener that, after Coil finishes a load, resolves the response body held in the
 * backend's OkHttp cache to a file Uri. The cache file name is derived from url, so url must match
 * the request's data. Coil errors go to errorCallback unchanged.
 */
package com.calreren.sdk.network

import android.net.Uri
import coil.request.ImageRequest
import coil.request.ErrorResult
import coil.request.SuccessResult
import java.io.File
import okhttp3.Cache
import okhttp3.HttpUrl.Companion.toHttpUrl

internal class CacheFileListener(
    private val errorCallback: (result: Result<Uri>) -> Unit,
    private val backend: JGOCoilImageBackend,
    private val url: String,
    private val successCallback: (result: Result<Uri>) -> Unit,
) : ImageRequest.Listener {
    override fun onStart(request: ImageRequest) {}

    override fun onCancel(request: ImageRequest) {}

    override fun onSuccess(request: ImageRequest, result: SuccessResult) {
        val file = File(
            backend.httpCache.directory,
            Cache.key(url.toHttpUrl()) + ".1"
        )
        // A completed load can still be missing from disk, for example when OkHttp did not store a
        // non-cacheable response, so the success path may report a failure.
        if (file.exists()) {
            successCallback(Result.success(Uri.parse(file.toURI().toString())))
        } else {
            successCallback(
                Result.failure(
                    RuntimeException("Could not locate file in cache")
                )
            )
        }
    }

    override fun onError(request: ImageRequest, result: ErrorResult) {
        val throwable = result.throwable
        errorCallback(Result.failure(throwable))
    }
}
