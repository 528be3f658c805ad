/*
 * Reads cached scenes from three database tables, each namespaced by property code and keyed by
 * scene id. The tables hold the raw scene JSON, the last fetch time and the last modification
 * time.
 */
package com.calreren.sdk.infra

import com.calreren.sdk.android.AndroidDatabaseProvider
import com.calreren.sdk.box.ProfileData
import com.calreren.sdk.persistent.PersistedScene
import com.calreren.sdk.persistent.PersistentStore
import com.calreren.sdk.persistent.SceneCache
import com.calreren.sdk.persistent.createLongCache
import com.calreren.sdk.property.PropertyCode

class SceneStore(databaseProvider: AndroidDatabaseProvider) : SceneCache {
    /**
     * Both conversions are identities, so scene JSON is stored and returned as unchanged text.
     */
    private val sceneJsonStore = PersistentStore(
        databaseProvider.createCache(
            dbName = "scene_json",
            { json: String -> json },
            { json: String -> json },
        )
    )
    private val sceneLastFetched = PersistentStore(databaseProvider.createLongCache("scene_last_fetched"))
    private val sceneLastModified = PersistentStore(databaseProvider.createLongCache("scene_last_modified"))

    fun loadScene(id: ProfileData, propertyCode: PropertyCode): PersistedScene? {
        val key = id.value
        // Only the JSON table decides whether a scene exists. A missing timestamp defaults to 0
        // instead of hiding the scene.
        return sceneJsonStore.get(
            namespace = propertyCode,
            key = key
        )?.let { json ->
            PersistedScene(
                id = id,
                lastFetchedMs = sceneLastFetched.get(namespace = propertyCode, key = key) ?: 0,
                lastModifiedMs = sceneLastModified.get(namespace = propertyCode, key = key) ?: 0,
                json = json
            )
        }
    }
}
