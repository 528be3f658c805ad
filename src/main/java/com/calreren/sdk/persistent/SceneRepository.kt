package com.calreren.sdk.persistent

import com.calreren.sdk.box.JGOSceneId
import com.calreren.sdk.box.JGOSceneTemplate
import com.calreren.sdk.property.PropertyCode

/** The scene templates already downloaded, per property. */
interface SceneRepository {
    val deviceSettings: DeviceSettings

    fun findTemplate(id: JGOSceneId?, propertyCode: PropertyCode): JGOSceneTemplate?

    /** The template [id] of the active property. */
    fun getTemplate(id: JGOSceneId): JGOSceneTemplate? = findTemplate(id, deviceSettings.activePropertyCode)
}

/** The settings of this device. */
interface DeviceSettings {
    val activePropertyCode: PropertyCode

    /** The device's last known location, if there is one. */
    val location: DeviceLocation? get() = null
}

/**
 * A location as the settings keep it: [latitude] and [longitude] ("location_string", "lat,lon")
 * with the text that came with it ("location_extra").
 */
class DeviceLocation(val latitude: Double, val longitude: Double, private val extra: String?) {
    fun extra(): String? = extra

    companion object {
        /** The location kept in [storage]; null when none is kept or it is not "lat,lon". */
        fun read(storage: SettingsDatabase): DeviceLocation? {
            val parts = storage.getString(JGOSettingKey.LOCATION_STRING.key)?.split(',') ?: return null
            val latitude = parts.getOrNull(0)?.trim()?.toDoubleOrNull() ?: return null
            val longitude = parts.getOrNull(1)?.trim()?.toDoubleOrNull() ?: return null
            return DeviceLocation(latitude, longitude, storage.getString(JGOSettingKey.LOCATION_EXTRA.key))
        }
    }
}

/** The settings of the session: its player's id and session key (SettingsStore.playerId, sessionKey). */
typealias SessionSettings = SettingsStore
