/*
 * Changes the property named by the first argument to the scene id given as the second, through
 * the lifecycle.
 */
package com.calreren.sdk.actiondata

import com.calreren.sdk.property.PropertyCode

internal class JGOADChangeProperty(private val args: ActionParams) : Action {
    override suspend fun perform(ac: ActionContext) {
        val id = args[0].asString()
        val value = args[1].asSceneId()
        // Null, empty or whitespace-only ids are logged as errors, while an unknown id below is
        // only logged at info level.
        if (id.isNullOrBlank()) {
            ac.logger.error(tag = "JGOADChangeProperty") { "No property specified" }
            return
        }
        val property = ac.propertyManager.getProperty(PropertyCode(id)) ?: run {
            ac.logger.info("JGOADChangeProperty") { "Property not found: $id" }
            return
        }
        ac.lifecycle.changeProperty(property, value, null)
    }

    override fun toString(): String = JGOActionType.CHANGE_PROPERTY.name
}
