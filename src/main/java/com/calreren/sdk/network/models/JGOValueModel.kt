package com.calreren.sdk.network.models

import com.calreren.sdk.util.JsonUtils
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonEncoder

/**
 * One raw value as the JSON gives it: a literal, a list or map, or an expression string. Box
 * attribute fields of the scene models are of this type; null means the key was absent.
 */
@Serializable(with = JGOValueModelSerializer::class)
data class JGOValueModel(val value: Any?)

/** The name most callers give the same wrapper. */
typealias ListPreferenceValue = JGOValueModel

/** JSON only: the value is written and read as the JSON element it came from. */
object JGOValueModelSerializer : KSerializer<JGOValueModel> {
    override val descriptor: SerialDescriptor = JsonElement.serializer().descriptor

    override fun deserialize(decoder: Decoder): JGOValueModel =
        JGOValueModel(JsonUtils.fromJson((decoder as JsonDecoder).decodeJsonElement()))

    override fun serialize(encoder: Encoder, value: JGOValueModel) {
        (encoder as JsonEncoder).encodeJsonElement(JsonUtils.toJson(value.value))
    }
}
