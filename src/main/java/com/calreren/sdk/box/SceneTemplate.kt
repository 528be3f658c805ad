package com.calreren.sdk.box

import com.calreren.sdk.network.models.JGOSceneModel
import com.calreren.sdk.property.PropertyCode
import kotlin.time.DurationUnit
import kotlin.time.toDuration

class JGOSceneTemplate(spec: JGOSceneModel, defaultSceneId: JGOSceneId?, fetchTime: Long, propertyCode: PropertyCode) {
    /** Whether a template may still be shown as it is (JGOTemplateRepository.validity). */
    enum class Validity {
        VALID,
        /** Its time to live has passed. */
        EXPIRED,
        /** The server changed the scene since it was fetched (the startup's scene versions). */
        INVALIDATED,
    }

    companion object {
        /**
         * Whether [id] names a scene the actions may show. The tree shows no rule beyond the ones
         * JGOSceneId keeps (not blank, not "null"), so every id passes.
         */
        fun isValidSceneId(id: JGOSceneId): Boolean = id.value.isNotBlank()

        /**
         * Whether [id] names the template of a replicator's items, a scene of its own. The
         * replicators here carry their template in their own JSON (replicationTemplate) and build
         * its items as boxes of their scene, so no scene id names one.
         */
        fun isReplicatorId(id: JGOSceneId): Boolean = false
    }
    /**
     * The ID comes from the spec first, then from defaultSceneId. If neither gives one,
     * construction fails with IllegalArgumentException instead of producing a template without an
     * ID.
     */
    val sceneId = JGOSceneId.fromString(spec.id) ?: defaultSceneId ?: throw IllegalArgumentException("Scene missing ID")
    val name = spec.name
    /** The scene TTL monitor's name for [sceneId]. */
    val id: JGOSceneId get() = sceneId
    /**
     * spec.ttl is read as a number of seconds. For example, 300 becomes a Duration of 5 minutes.
     */
    val ttl = spec.ttl.toDuration(DurationUnit.SECONDS)
    val rootBox = spec.rootBox
    val orientationLock = spec.orientationLock
    /** The name the root scene renderer gives the orientation lock. */
    val orientation get() = orientationLock
    val statusBarTheme = spec.statusBarTheme
    val navigationBarTheme = spec.navigationBarTheme
    val variables = spec.variables
    /** Where the server streams new values of the variables while the scene is shown (JGOEventSourceMonitor); null: nowhere. */
    val eventSource = spec.eventSource
    val fetchTime = fetchTime
    val propertyCode = propertyCode

    /**
     * Every field is compared, including fetchTime. The same scene fetched at two different times
     * is therefore not equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is JGOSceneTemplate) return false

        if (sceneId != other.sceneId) return false
        if (name != other.name) return false
        if (ttl != other.ttl) return false
        if (rootBox != other.rootBox) return false
        if (orientationLock != other.orientationLock) return false
        if (statusBarTheme != other.statusBarTheme) return false
        if (navigationBarTheme != other.navigationBarTheme) return false
        if (variables != other.variables) return false
        if (fetchTime != other.fetchTime) return false
        if (propertyCode != other.propertyCode) return false
        return true
    }

    /**
     * This combines exactly the fields that equals compares, so equal templates hash equally. A
     * null name or null theme adds 0.
     */
    override fun hashCode(): Int {
        var result = sceneId.hashCode()
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + ttl.hashCode()
        result = 31 * result + rootBox.hashCode()
        result = 31 * result + orientationLock.hashCode()
        result = 31 * result + (statusBarTheme?.hashCode() ?: 0)
        result = 31 * result + (navigationBarTheme?.hashCode() ?: 0)
        result = 31 * result + variables.hashCode()
        result = 31 * result + fetchTime.hashCode()
        result = 31 * result + propertyCode.hashCode()
        return result
    }

    override fun toString(): String {
        return "JGOSceneTemplate(id=$sceneId, name=$name, ttl=$ttl, rootBox=$rootBox, orientationLock=$orientationLock, statusBarTheme=$statusBarTheme, navigationBarTheme=$navigationBarTheme, variables=$variables, fetchTime=$fetchTime, propertyCode=$propertyCode)"
    }
}

/** The name the root scene renderer gives the template. */
typealias SceneTemplate = JGOSceneTemplate
