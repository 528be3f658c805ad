package com.calreren.sdk.persistent

import com.calreren.sdk.box.JGOSceneId
import com.calreren.sdk.box.JGOSceneTemplate
import com.calreren.sdk.infra.TimeSource
import com.calreren.sdk.network.models.JGOSceneModel
import com.calreren.sdk.parsers.JsonParser
import com.calreren.sdk.property.PropertyCode
import java.util.concurrent.ConcurrentHashMap
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json

/** What the startup does with the scenes kept: drops them, marks changed ones, looks one up. */
interface SceneCache {
    /** Drops every scene kept, of every property. */
    fun clear()

    /** Marks the scenes the server changed since they were fetched ([versions]: last change, epoch ms, by id). */
    fun updateVersions(versions: Map<String, Long>)

    /** The template [id] of the active property, if one is kept. */
    fun findScene(id: JGOSceneId?): JGOSceneTemplate?
}

/**
 * The scene templates downloaded, per property: kept in memory once read ([loadedScenes]) and in
 * the scene [database], which keeps them across starts.
 */
class JGOTemplateRepository(
    private val database: SceneDatabase,
    override val deviceSettings: DeviceSettings,
    private val timeSource: TimeSource,
) : SceneRepository, SceneCache {
    /** The templates read or downloaded since the app started, by property and id. */
    val loadedScenes = ConcurrentHashMap<Pair<PropertyCode, JGOSceneId>, JGOSceneTemplate>()

    override fun findTemplate(id: JGOSceneId?, propertyCode: PropertyCode): JGOSceneTemplate? {
        id ?: return null
        return loadedScenes[propertyCode to id] ?: database.getRecord(propertyCode, id)?.let { record ->
            try {
                JGOSceneTemplate(JsonParser.json.decodeFromString(JGOSceneModel.serializer(), record.json), id, record.lastFetched, propertyCode)
                    .also { loadedScenes[propertyCode to id] = it }
            } catch (e: SerializationException) {
                null
            }
        }
    }

    /** The template of the scene [id] the server sent as [data], now kept for the active property. */
    fun build(id: JGOSceneId, data: JGOSceneModel): JGOSceneTemplate {
        val propertyCode = deviceSettings.activePropertyCode
        val now = timeSource.now()
        val template = JGOSceneTemplate(data, id, now, propertyCode)
        val renderSpeed = database.getRecord(propertyCode, id)?.renderSpeed ?: 0L
        database.save(propertyCode, id, now, renderSpeed, now, storedJson.encodeToString(JGOSceneModel.serializer(), data))
        loadedScenes[propertyCode to id] = template
        return template
    }

    /**
     * INVALIDATED once the startup said the server changed the scene, EXPIRED once its time to
     * live (from when it was fetched) has passed, so at once for none; else VALID.
     */
    fun validity(template: JGOSceneTemplate): JGOSceneTemplate.Validity = when {
        database.getLastFetched(template.propertyCode, template.sceneId) == 0L -> JGOSceneTemplate.Validity.INVALIDATED
        timeSource.now() >= template.fetchTime + template.ttl.inWholeMilliseconds -> JGOSceneTemplate.Validity.EXPIRED
        else -> JGOSceneTemplate.Validity.VALID
    }

    /** The scene TTL monitor's name for [validity]. */
    fun validityOf(template: JGOSceneTemplate): JGOSceneTemplate.Validity = validity(template)

    override fun clear() {
        database.clear()
        loadedScenes.clear()
    }

    override fun updateVersions(versions: Map<String, Long>) {
        val propertyCode = deviceSettings.activePropertyCode
        val changed = versions.mapNotNull { (id, version) ->
            JGOSceneId.fromString(id)?.takeIf { (database.getLastModified(propertyCode, it) ?: version) < version }
        }
        database.resetLastFetched(propertyCode, changed)
    }

    override fun findScene(id: JGOSceneId?): JGOSceneTemplate? = findTemplate(id, deviceSettings.activePropertyCode)

    private companion object {
        /** Every field written, so that a box's type reads back. */
        val storedJson = Json(JsonParser.json) { encodeDefaults = true }
    }
}
