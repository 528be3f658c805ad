/*
 * Turns a URI into an optional file name and its bytes. DataUri decodes data URIs, content URIs
 * are read through the app's content resolver, and file URIs are read through the okio file system
 * of AndroidAppContext. Any other scheme throws IOException.
 */
package com.calreren.sdk.infra

import android.net.Uri
import com.calreren.sdk.util.DataUri
import okio.Path.Companion.toPath
import okio.buffer
import java.io.ByteArrayOutputStream
import java.io.IOException
import kotlin.io.encoding.Base64

/** Reads a data, content or file URI and returns its file name (if any) and contents. */
fun readFileUri(fileUri: String, fileSystem: DataStore?, base64: Base64): Pair<String?, ByteArray> {
    val dataUri = DataUri.parse(fileUri)
    if (dataUri != null) {
        return Pair(dataUri.fileName, dataUri.data)
    }
    // Data URIs return before this cast, so only they work with other file systems.
    val androidFileSystem = fileSystem as AndroidAppContext
    val bytes: ByteArray
    if (fileUri.startsWith("content:")) {
        val stream = androidFileSystem.appContext.contentResolver.openInputStream(Uri.parse(fileUri))
            ?: throw RuntimeException("Could not open input stream for $fileUri")
        bytes = stream.use {
            // The buffer starts at 8192 bytes, or larger if the stream reports more available, so
            // it has less regrowing to do while copying.
            val output = ByteArrayOutputStream(maxOf(8192, it.available()))
            it.copyTo(output)
            output.toByteArray()
        }
    } else {
        val path = if (fileUri.startsWith("file:")) {
            fileUri.removePrefix("file://").removePrefix("file:")
        } else {
            null
        }
        if (path == null) {
            throw IOException("Not a file URI: $fileUri")
        }
        bytes = androidFileSystem.fileSystem.source(path.toPath(false)).buffer().use { it.readByteArray() }
    }
    var fileName = fileUri
    val slash = fileUri.lastIndexOf("/")
    if (slash >= 0) {
        fileName = fileUri.substring(slash + 1)
    }
    return Pair(if (!fileName.isBlank()) fileName else null, bytes)
}
