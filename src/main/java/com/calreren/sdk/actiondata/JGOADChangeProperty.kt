package com.calreren.sdk.actiondata

import action.Action
import action.ActionContext
import action.ActionParams
import properties.JGOPropertyId
import util.asSceneId
import util.asString

internal class JGOADChangeProperty(private val args: ActionParams) : Action {
    override suspend fun perform(ac: ActionContext) {
        val id = args[0].asString()
        val value = args[1].asSceneId()
        // A missing or blank property id is an error.
        if (id.isNullOrBlank()) {
            ac.logger.error(tag = "JGOADChangeProperty") { "No property specified" }
            return
        }
        // An unknown property is logged only at info level and leaves everything unchanged.
        val property = ac.properties.getProperty(JGOPropertyId(id)) ?: run {
            ac.logger.info(tag = "JGOADChangeProperty", throwable = null) { "Property not found: $id" }
            return
        }
        ac.propertyChanger.change(property = property, value = value, original = null)
    }

    override fun toString(): String = JGOActionType.CHANGE_PROPERTY.name
}
