/*
 * Opens the "image_sizes" database cache, which stores each ImageSize as JSON text through
 * kotlinx.serialization and decodes it back on read.
 */
package com.calreren.sdk.infra

import com.calreren.sdk.android.AndroidDatabaseProvider
import com.calreren.sdk.persistent.ImageSizeCache
import kotlinx.serialization.json.Json

class ImageSizeStore(databaseProvider: AndroidDatabaseProvider) : ImageSizeCache {
    val imageSizeDatabase = databaseProvider.createCache(
        dbName = "image_sizes",
        { size: ImageSize -> Json.encodeToString(ImageSize.serializer(), size) },
        { json: String -> Json.decodeFromString(ImageSize.serializer(), json) },
    )
}
