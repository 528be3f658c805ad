/*
 * Reads an orientation lock by its name in any case, and gives ANY for any name that matches no
 * entry instead of failing. Writes the lower-cased name, which reads back to the same entry.
 */
package com.calreren.sdk.box.params

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/** An orientation lock is its lower-case name in JSON; anything else reads as ANY. */
object JGOOrientationTypeSerializer : KSerializer<JGOOrientationType> {
    override val descriptor = PrimitiveSerialDescriptor("com.calreren.sdk.box.params.JGOOrientationType", PrimitiveKind.STRING)

    override fun deserialize(decoder: Decoder): JGOOrientationType {
        val name = decoder.decodeString()
        // Only case is ignored here. Unlike the box kinds, separators are not stripped before
        // names are compared.
        return JGOOrientationType.entries.firstOrNull { it.name.equals(name, ignoreCase = true) } ?: JGOOrientationType.ANY
    }

    override fun serialize(encoder: Encoder, value: JGOOrientationType) {
        encoder.encodeString(value.name.lowercase())
    }
}
