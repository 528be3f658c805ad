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
}
