/*
 * Persists image dimensions keyed by URL in a key-value store named "image_sizes". Each size is
 * encoded as width and height joined by "x", so 640 by 480 is stored as "640x480".
 */
package com.calreren.sdk.infra

import com.calreren.sdk.android.AndroidDatabaseProvider as DatabaseProvider
import com.calreren.sdk.persistent.createKeyValueStore
import com.calreren.sdk.android.PersistentCache as KeyValueStore

internal class JGOKeyValueImageSizeDatabase(databaseProvider: DatabaseProvider) : ImageSizeDatabase {
    /**
     * Decoding splits on "x" and parses the first two parts as integers, so a stored value without
     * two numeric parts cannot be decoded.
     */
    private val imageSizes: KeyValueStore<ImageSizeDatabase.ImageSize> = databaseProvider.createKeyValueStore(
        modelId = "image_sizes",
        toValue = { _: String, value: ImageSizeDatabase.ImageSize -> "${value.width}x${value.height}" },
        fromValue = { url: String, value: String ->
            value.split("x").let { (width, height) ->
                ImageSizeDatabase.ImageSize(
                    url = url,
                    width = width.toInt(),
                    height = height.toInt()
                )
            }
        }
    )

    /**
     * The returned size carries the lookup URL, and the result is null when nothing is stored for
     * it.
     */
    override fun getImageSize(url: String): ImageSizeDatabase.ImageSize? {
        return imageSizes.get(url)?.copy(url = url)
    }

    override fun putImageSize(imageSize: ImageSizeDatabase.ImageSize) {
        imageSizes.put(imageSize.url, imageSize)
    }
}
