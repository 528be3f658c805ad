package com.calreren.sdk.box

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * Content identifier wrapping a non-blank string other than "null".
 */
@Serializable(with = ContentIdSerializer::class)
class ContentId(id: String) : Comparable<ContentId> {
    /**
     * The identifier string
     */
    val value: String

    init {
        // Throws IllegalArgumentException for an empty or whitespace-only id and for "null" in any
        // case, such as "NULL".
        require(
            value = !id.isBlank() && !"null".equals(id, ignoreCase = true)
        )
        value = id
    }

    /**
     * ContentIds are ordered by their strings
     */
    override fun compareTo(other: ContentId): Int {
        // Case-sensitive string order, in line with equals, so "B" sorts before "a".
        return value.compareTo(other.value)
    }

    /**
     * ContentId value can be represented as a string
     */
    override fun toString(): String {
        return value
    }

    /**
     * ContentId is equals if they represent the same string
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ContentId) return false

        if (value != other.value) return false

        return true
    }

    /**
     * ContentId's hashCode is the same as its String representation's hashCode
     */
    override fun hashCode(): Int {
        // Matches equals, so equal ids hash alike and can be used as map or set keys.
        return value.hashCode()
    }

    companion object {
        /** The id in [value], or null when it is null, blank or "null". */
        fun fromString(value: String?): ContentId? =
            value?.takeIf { it.isNotBlank() && !"null".equals(it, ignoreCase = true) }?.let(::ContentId)
    }
}

/** The name most callers give the content id. */
typealias JGOContentId = ContentId

/** A content id is written as its string. */
object ContentIdSerializer : KSerializer<ContentId> {
    override val descriptor = PrimitiveSerialDescriptor("com.calreren.sdk.box.ContentId", PrimitiveKind.STRING)

    override fun deserialize(decoder: Decoder): ContentId = ContentId(decoder.decodeString())

    override fun serialize(encoder: Encoder, value: ContentId) {
        encoder.encodeString(value.value)
    }
}
