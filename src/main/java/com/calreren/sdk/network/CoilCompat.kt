package com.calreren.sdk.network

import android.content.Context
import android.view.View
import coil.util.CoilUtils
import java.io.File
import okhttp3.Cache

/** The image backend's calls of Coil 1's CoilUtils, on Coil 2.7.0. */

/** The HTTP cache of the images, in the app's cache folder ("image_cache"), of up to 250 MB. */
fun CoilUtils.createHttpCache(context: Context): Cache =
    Cache(File(context.cacheDir, "image_cache").apply { mkdirs() }, 250L * 1024 * 1024)

/** Cancels the load of [view]'s image. */
fun CoilUtils.clear(view: View) = dispose(view)
