/*
 * Keeps a persistent copy of beacon configs for each property in sync with fence downloads, and
 * serves the configs for the active property. The init block subscribes to downloaded fences. For
 * each response that carries beacons, it writes new or changed configs under the current property
 * code and deletes stored configs missing from that response. getBeacons reads back the stored
 * configs for whichever property is active when it is called.
 */
package com.calreren.sdk.location.beacons

import com.calreren.sdk.android.AndroidDatabaseProvider
import com.calreren.sdk.infra.AppLogger
import com.calreren.sdk.network.FencesDownloader
import com.calreren.sdk.network.models.JGOBeaconConfig
import com.calreren.sdk.persistent.PersistentStore
import com.calreren.sdk.persistent.createSerializedCache
import com.calreren.sdk.property.JGOPropertyManager
import com.calreren.sdk.util.observeCallback

class JGOBeaconConfigRepository(
    private val logger: AppLogger,
    private val propertyManager: JGOPropertyManager,
    fencesDownloader: FencesDownloader,
    databaseProvider: AndroidDatabaseProvider
) {

    private val cache = PersistentStore(
        cache = databaseProvider.createSerializedCache(
            dbName =  "beacon_configs",
            serializer =  JGOBeaconConfig.serializer()
        ),
    )

    init {
        observeCallback(fencesDownloader.fences) { response ->
            logger.verbose(TAG) {"parseBeacons(size=${response.beacons?.size})"}
            // A null beacons list leaves the cache untouched, while an empty list purges every
            // stored config for the property.
            response.beacons?.let { configs ->
                val processedConfigIds = mutableSetOf<String>()
                // Read once per response, so the writes and the purge below all use the same
                // property partition.
                val currentPropertyCode = propertyManager.activePropertyCode

                configs.forEach { config ->
                    processedConfigIds.add(config.id)
                    val existing = cache[currentPropertyCode, config.id]
                    when {
                        existing == null -> {
                            logger.debug(TAG) { "New Beacon Downloaded: $config" }
                            cache.put(currentPropertyCode, config.id, config)
                        }
                        // Decided by JGOBeaconConfig equality, so an identical config is not
                        // rewritten.
                        config != existing -> {
                            logger.verbose(TAG) { "Beacon Updated: $config" }
                            cache.put(currentPropertyCode, config.id, config)
                        }
                        else -> logger.verbose(TAG) { "Beacon Unchanged: $config" }
                    }
                }
                // Purge configs not in the results set
                cache.keys(currentPropertyCode)
                    .filter { it !in processedConfigIds }
                    .forEach { extraneousConfigKey ->
                        val storageKey = cache.keyFor(currentPropertyCode, extraneousConfigKey)
                        // keys() yields bare config ids, so removal goes through the underlying
                        // cache with the composed storage key.
                        cache.cache.remove(storageKey)
                    }
            }
        }
    }

    fun getBeacons(): List<JGOBeaconConfig> {
        val currentPropertyCode = propertyManager.activePropertyCode
        return cache
            .keys(propertyCode = currentPropertyCode)
            .mapNotNull { key -> cache[currentPropertyCode, key] }
    }

    companion object {
        private const val TAG = "JGOBeaconConfigRepository"
    }
}
