package com.calreren.sdk.network.models

import com.calreren.sdk.actiondata.JGOActionType
import com.calreren.sdk.util.JsonUtils
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonEncoder

/** An action as the content writes it, one JSON array: the kind's name ("NAV", "SET_VARIABLE", ...), then the arguments. */
@Serializable(with = JGOActionModelSerializer::class)
data class JGOActionModel(val values: List<Any?>) {
    /** The kind named by item 0; null when it names none. */
    fun actionType(): JGOActionType? = JGOActionType.fromJsonName(values.firstOrNull() as? String)
}

/** JSON only (a box's action, as the timer's "onTick"): the array's items as plain values. */
object JGOActionModelSerializer : KSerializer<JGOActionModel> {
    override val descriptor: SerialDescriptor = JsonElement.serializer().descriptor

    override fun deserialize(decoder: Decoder): JGOActionModel =
        JGOActionModel(JsonUtils.fromJson((decoder as JsonDecoder).decodeJsonElement()) as List<Any?>)

    override fun serialize(encoder: Encoder, value: JGOActionModel) {
        (encoder as JsonEncoder).encodeJsonElement(JsonUtils.toJson(value.values))
    }
}
