package com.calreren.sdk.persistent

import com.calreren.sdk.box.JGOSceneId
import com.calreren.sdk.property.PropertyCode

/** The scenes downloaded, kept per property (JGOKeyValueSceneDatabase). */
interface SceneDatabase {
    /** A scene as it was downloaded: its JSON and when it was fetched, last changed (epoch ms) and how long it took to render. */
    data class SceneRecord(
        val id: JGOSceneId,
        val lastFetched: Long,
        val renderSpeed: Long,
        val lastModified: Long,
        val json: String,
    )

    fun resetLastFetched(propertyCode: PropertyCode, ids: Collection<JGOSceneId>)

    fun save(propertyCode: PropertyCode, id: JGOSceneId, lastFetched: Long, renderSpeed: Long, lastModified: Long, json: String)

    fun getRecord(propertyCode: PropertyCode, id: JGOSceneId): SceneRecord?

    fun getLastModified(propertyCode: PropertyCode, id: JGOSceneId): Long?

    fun getLastFetched(propertyCode: PropertyCode, id: JGOSceneId): Long?

    fun updateRenderSpeed(propertyCode: PropertyCode, renderSpeed: Long, id: JGOSceneId)

    fun remove(propertyCode: PropertyCode, id: JGOSceneId)

    fun clear()
}
