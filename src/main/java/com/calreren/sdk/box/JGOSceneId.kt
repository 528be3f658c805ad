package com.calreren.sdk.box

/**
 * Scene (template) identifier wrapping a non-blank string other than "null", like [ContentId].
 */
class JGOSceneId(val value: String) : Comparable<JGOSceneId> {
    init {
        require(value.isNotBlank() && !"null".equals(value, ignoreCase = true))
    }

    /** The id as the attribute lookups take it (the scene TTL monitor's). */
    val key: String get() = value

    override fun compareTo(other: JGOSceneId): Int = value.compareTo(other.value)

    override fun toString(): String = value

    override fun equals(other: Any?): Boolean = other is JGOSceneId && value == other.value

    override fun hashCode(): Int = value.hashCode()

    companion object {
        /** The id in [value], or null when it is null, blank or "null". */
        fun fromString(value: String?): JGOSceneId? =
            value?.takeIf { it.isNotBlank() && !"null".equals(it, ignoreCase = true) }?.let(::JGOSceneId)
    }
}

/** The name the scene-name helpers give a scene id. */
typealias ProfileData = JGOSceneId

/** The name the network queue gives a scene id. */
typealias SceneId = JGOSceneId
