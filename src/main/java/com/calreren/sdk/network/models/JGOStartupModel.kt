package com.calreren.sdk.network.models

import com.calreren.sdk.box.ContentId
import com.calreren.sdk.box.JGOSceneId
import com.calreren.sdk.infra.TimeSource
import com.calreren.sdk.monitor.EvaluationContext
import com.calreren.sdk.monitor.JGOVariableValueType
import com.calreren.sdk.monitor.VariableValue
import com.calreren.sdk.util.JsonUtils
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonEncoder
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put

/** The server's answer to the startup request (/v2/startup): its values under "data" when "success" is true. */
@Serializable
data class JGOStartupModel(
    val success: Boolean = false,
    val data: JGOStartupDataModel? = null,
)

/** What the startup gives the app; each absent value reads as its default. */
@Serializable
data class JGOStartupDataModel(
    /** When it changes, the scenes cached before are dropped. */
    val cacheVersion: String? = null,
    /** The server variables, by name. */
    @Serializable(with = JGOStartupVariablesSerializer::class)
    val variables: JGOStartupVariables = JGOStartupVariables(emptyMap()),
    /** The URLs of the audio and video files to keep on the device ahead of their use. */
    val audioFiles: List<String> = emptyList(),
    val videoFiles: List<String> = emptyList(),
    /** What the push service registers the device's token with. */
    val tokenInfo: Map<String, String>? = null,
    /** The app's boot settings. */
    val bootConfig: Map<String, JGOValueModel> = emptyMap(),
    /** The last change of each scene on the server (epoch ms), by scene id. */
    val sceneVersions: Map<String, Long>? = null,
    /** How deep the scene stack may grow, and how many instances of a scene it may hold. */
    val depth: Int = 0,
    val descendantInstances: Int = 0,
    /** The scene at the bottom of the scene stack, and its content. */
    @Serializable(with = JGOSceneIdSerializer::class)
    val homeSceneId: JGOSceneId? = null,
    val homeSceneOrigin: ContentId? = null,
    /** The scene shown at launch, and its content. */
    @Serializable(with = JGOSceneIdSerializer::class)
    val startSceneId: JGOSceneId? = null,
    val startSceneOrigin: ContentId? = null,
    val theme: String? = null,
    val launchMode: String? = null,
    val launchOptions: Map<String, String>? = null,
)

/**
 * A variable the startup declares, written {"type": ..., "defaultValue": ...}: it is both the
 * variable's type (it reads and parses values as that type) and its default value.
 */
class JGOStartupVariable(val type: VariableValue, val default: JGOValueModel?) : VariableValue() {
    override val name: JGOVariableValueType.Name get() = type.name

    override fun parseValue(value: Any?, context: EvaluationContext): Any? = type.parseValue(value, context)

    override fun readValue(timeSource: TimeSource): Any? = type.readValue(timeSource)

    /** The default value, parsed as the type. */
    fun defaultValue(context: EvaluationContext): Any? = type.parseValue(default?.value, context)
}

/** The startup's variables by name. */
class JGOStartupVariables(variables: Map<String, JGOStartupVariable>) : Map<String, JGOStartupVariable> by variables

/** JSON only: an object of variables; a variable without a known "type" is a string. */
object JGOStartupVariablesSerializer : KSerializer<JGOStartupVariables> {
    override val descriptor: SerialDescriptor = JsonObject.serializer().descriptor

    override fun deserialize(decoder: Decoder): JGOStartupVariables =
        JGOStartupVariables((decoder as JsonDecoder).decodeJsonElement().jsonObject.mapValues { (_, spec) ->
            val type = spec.jsonObject["type"]?.jsonPrimitive?.content ?: ""
            JGOStartupVariable(JGOVariableValueType.Name.fromJsonName(type).type, spec.jsonObject["defaultValue"]?.let { JGOValueModel(JsonUtils.fromJson(it)) })
        })

    override fun serialize(encoder: Encoder, value: JGOStartupVariables) {
        (encoder as JsonEncoder).encodeJsonElement(JsonObject(value.mapValues { (_, variable) ->
            buildJsonObject {
                put("type", variable.name.jsonName)
                variable.default?.let { put("defaultValue", JsonUtils.toJson(it.value)) }
            }
        }))
    }
}

/** A scene id is its string. */
object JGOSceneIdSerializer : KSerializer<JGOSceneId> {
    override val descriptor = PrimitiveSerialDescriptor("com.calreren.sdk.box.JGOSceneId", PrimitiveKind.STRING)

    override fun deserialize(decoder: Decoder): JGOSceneId = JGOSceneId(decoder.decodeString())

    override fun serialize(encoder: Encoder, value: JGOSceneId) {
        encoder.encodeString(value.value)
    }
}
