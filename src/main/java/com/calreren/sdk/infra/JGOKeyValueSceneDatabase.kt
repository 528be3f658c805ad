/*
 * Caches scene data per property code and scene id across four parallel stores: the JSON body, the
 * last-fetched time, the last-modified time and the render speed. save writes all four stores, and
 * getRecord assembles them into a SceneRecord. remove and clear act on every store so the entries
 * stay aligned. The JSON store decides whether a record exists, while the three numeric stores
 * only supply its fields.
 */
package com.calreren.sdk.infra

import com.calreren.sdk.box.JGOSceneId
import com.calreren.sdk.persistent.createValueModelDatabase
import com.calreren.sdk.property.PropertyCode
import com.calreren.sdk.android.AndroidDatabaseProvider as DatabaseProvider
import com.calreren.sdk.persistent.createKeyValueStore
import com.calreren.sdk.persistent.SceneDatabase
import com.calreren.sdk.persistent.ValueStore
import com.calreren.sdk.persistent.toValueStore

class JGOKeyValueSceneDatabase(databaseProvider: DatabaseProvider): SceneDatabase {
    /**
     * JSON is stored unchanged in both directions, and its presence for a key is what makes
     * getRecord return a record.
     */
    private val sceneJsonStore: ValueStore<String> = databaseProvider.createKeyValueStore(
        modelId = "scene_json",
        toValue = { _: String, json: String -> json },
        fromValue = { _: String, json: String -> json },
    ).toValueStore()

    private val lastFetchedStore: ValueStore<Long> = createValueModelDatabase(
        databaseProvider,
        "scene_last_fetched"
    ).toValueStore()

    private val lastModifiedStore: ValueStore<Long> = createValueModelDatabase(
        databaseProvider,
        "scene_last_modified"
    ).toValueStore()

    private val lastRenderSpeedStore: ValueStore<Long> = createValueModelDatabase(
        databaseProvider,
        "scene_last_render_speed"
    ).toValueStore()

    /**
     * Sets lastFetched to 0 for each given id under the property and leaves the JSON and other
     * fields untouched.
     */
    override fun resetLastFetched(propertyCode: PropertyCode, ids: Collection<JGOSceneId>) {
        lastFetchedStore.putAll(
            propertyCode,
            ids.associate { it.value to 0L }
        )
    }

    /**
     * Overwrites any existing values for this property and id in all four stores.
     */
    override fun save(
        propertyCode: PropertyCode,
        id: JGOSceneId,
        lastFetched: Long,
        renderSpeed: Long,
        lastModified: Long,
        json: String,
    ) {
        sceneJsonStore.put(propertyCode, id.value, json)
        lastFetchedStore.put(propertyCode, id.value, lastFetched)
        lastRenderSpeedStore.put(propertyCode, id.value, renderSpeed)
        lastModifiedStore.put(propertyCode, id.value, lastModified)
    }

    override fun getRecord(propertyCode: PropertyCode, id: JGOSceneId): SceneDatabase.SceneRecord? {
        // Without stored JSON the result is null even if numeric fields exist, for example after
        // only updateRenderSpeed was called; missing numeric fields read as 0.
        sceneJsonStore.get(propertyCode, id.value)?.let { json ->
            return SceneDatabase.SceneRecord(
                id = id,
                lastFetched = lastFetchedStore.get(propertyCode, id.value) ?: 0L,
                renderSpeed = lastRenderSpeedStore.get(propertyCode, id.value) ?: 0L,
                lastModified = lastModifiedStore.get(propertyCode, id.value) ?: 0L,
                json = json
            )
        }

        return null
    }

    override fun getLastModified(propertyCode: PropertyCode, id: JGOSceneId): Long? {
        return lastModifiedStore.get(propertyCode, id.value)
    }

    override fun getLastFetched(propertyCode: PropertyCode, id: JGOSceneId): Long? {
        return lastFetchedStore.get(propertyCode, id.value)
    }

    /**
     * Writes only the render speed, so on its own it does not create a record that getRecord would
     * return.
     */
    override fun updateRenderSpeed(
        propertyCode: PropertyCode,
        renderSpeed: Long,
        id: JGOSceneId
    ) {
        lastRenderSpeedStore.put(propertyCode, id.value, renderSpeed)
    }

    /**
     * Deletes the entry from all four stores so no leftover timestamp or speed remains for the id.
     */
    override fun remove(propertyCode: PropertyCode, id: JGOSceneId) {
        sceneJsonStore.remove(propertyCode, id.value)
        lastFetchedStore.remove(propertyCode, id.value)
        lastRenderSpeedStore.remove(propertyCode, id.value)
        lastModifiedStore.remove(propertyCode, id.value)
    }

    override fun clear() {
        sceneJsonStore.clear()
        lastFetchedStore.clear()
        lastRenderSpeedStore.clear()
        lastModifiedStore.clear()
    }
}
