/*
 * Serializes a variable value type name as a JSON string: writing emits the name's jsonName, and
 * reading maps the decoded string back through fromJsonName.
 */
package com.calreren.sdk.monitor

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object NameSerializer : KSerializer<JGOVariableValueType.Name> {
    override fun deserialize(decoder: Decoder): JGOVariableValueType.Name {
        val s = decoder.decodeString()
        return JGOVariableValueType.Name.fromJsonName(s)
    }

    /**
     * The primitive STRING kind makes formats encode the name as a bare string, not an object.
     */
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("JGOVariableValueType.Name", PrimitiveKind.STRING)
    override fun serialize(encoder: Encoder, value: JGOVariableValueType.Name) {
        encoder.encodeString(value.jsonName)
    }
}
