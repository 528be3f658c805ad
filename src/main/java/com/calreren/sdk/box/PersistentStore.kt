/*
 * Writes an image size through the host's persistent storage as an entry keyed by the given key,
 * holding width and height.
 */
package com.calreren.sdk.box

import com.calreren.sdk.android.Lock
import com.calreren.sdk.android.ShutdownCoroutineHolder
import com.calreren.sdk.infra.PersistentStorage
import com.calreren.sdk.persistent.ImageSizeEntry

class PersistentStore(
    threads: ShutdownCoroutineHolder,
    hostedPersistence: IntPairCache
) {
    val persistenceHost = hostedPersistence
    val cache = mutableMapOf<String, ImageSize>()
    val executor = Lock()

    fun save(key: String, result: ImageSize) {
        // The store call casts, so a host store that is not a PersistentStorage throws.
        val entry = ImageSizeEntry(key, result.width, result.height)
        (persistenceHost.persistentStore as PersistentStorage).entries.store(entry, entry.key)
    }
}
