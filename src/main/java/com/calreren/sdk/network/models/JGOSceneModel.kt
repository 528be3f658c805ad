package com.calreren.sdk.network.models

import com.calreren.sdk.box.params.JGOOrientationType
import com.calreren.sdk.monitor.JGOVariableScope
import com.calreren.sdk.monitor.JGOVariableSource
import com.calreren.sdk.monitor.JGOVariableValueType
import com.calreren.sdk.ui.SystemBarTheme
import com.calreren.sdk.ui.SystemBarThemeCompanion
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/** One scene as the server sends it: its root box and the variables it declares. */
@Serializable
data class JGOSceneModel(
    val id: String? = null,
    val name: String? = null,
    /** Seconds the scene stays valid. */
    val ttl: Double = 0.0,
    val rootBox: AnyBoxModel = JGOLayoutBoxModel(),
    val orientationLock: JGOOrientationType = JGOOrientationType.ANY,
    @Serializable(with = SystemBarThemeSerializer::class)
    val statusBarTheme: SystemBarTheme? = null,
    @Serializable(with = SystemBarThemeSerializer::class)
    val navigationBarTheme: SystemBarTheme? = null,
    val variables: Map<String, JGOVariableModel> = emptyMap(),
    /** The scene's event source: a path on the server or a whole URL streaming new variable values (a guess at the name). */
    val eventSource: String? = null,
)

/** The server's answer to a scene request: the scene under "data" when "success" is true. */
@Serializable
data class JGOSceneResponseModel(
    val success: Boolean = false,
    val data: JGOSceneModel? = null,
)

/** A variable a scene declares. */
@Serializable
data class JGOVariableModel(
    val scope: JGOVariableScope? = null,
    val source: JGOVariableSource = JGOVariableSource.NONE,
    @SerialName("type")
    val valueType: JGOVariableValueType.Name? = null,
    val defaultValue: JGOValueModel? = null,
    val refreshSeconds: Int = 0,
)

/** A bar theme is its jsonValue ("light", "dark"); anything else reads as null. */
object SystemBarThemeSerializer : KSerializer<SystemBarTheme?> {
    override val descriptor = PrimitiveSerialDescriptor("com.calreren.sdk.ui.SystemBarTheme", PrimitiveKind.STRING)

    override fun deserialize(decoder: Decoder): SystemBarTheme? =
        SystemBarThemeCompanion.parseSystemBarTheme(decoder.decodeString())

    override fun serialize(encoder: Encoder, value: SystemBarTheme?) {
        encoder.encodeString(value?.jsonValue ?: "")
    }
}
