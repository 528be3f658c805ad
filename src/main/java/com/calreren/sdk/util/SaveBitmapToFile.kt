/*
 * Compresses a bitmap to JPEG in a new temp file under the cache directory and returns its file
 * URI string, or null when compression reports failure. The quality fraction is scaled to a
 * percent, so 0.85 gives 85.
 */
package com.calreren.sdk.util

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import java.io.File
import java.io.FileOutputStream

suspend fun saveBitmapToFile(context: Context, bitmap: Bitmap, jpegQuality: Float): String? {
    val outputFile = File.createTempFile(
        "capture",
        ".jpg",
        context.cacheDir
    )
    val stream = FileOutputStream(outputFile)
    val saveSuccessful = stream.use {
        bitmap.compress(
            Bitmap.CompressFormat.JPEG,
            (jpegQuality * 100).toInt(), it
        )
    }
    return when {
        !saveSuccessful -> null
        else -> Uri.fromFile(outputFile).toString()
    }
}
