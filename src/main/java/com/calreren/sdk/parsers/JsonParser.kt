package com.calreren.sdk.parsers

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.SerializationException
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import com.calreren.sdk.util.JsonUtils
import com.calreren.sdk.network.models.JGOVariablesModel

/**
 * The app's JSON settings. [json] decodes server answers, so keys the models do not know are
 * skipped.
 */
class JsonParser {
    /** JSON text as plain values (maps, lists, strings, numbers, booleans, null); null when it is not JSON. */
    fun parse(text: String): Any? = Companion.parse(text)?.let { JsonUtils.fromJson(it) }

    /** A JSON object as a map; null when the text is not one. */
    fun parseObject(text: String): Map<String, Any?>? = (Companion.parse(text) as? JsonObject)?.let { JsonUtils.toMap(it) }

    /** [fields] as one JSON object (a form's fields). */
    fun encodeToString(fields: Map<String, String?>): String = json.encodeToString(fields)

    /** [text] decoded by [deserializer] (a server answer's model); fails with a SerializationException. */
    fun <T> decodeFromString(deserializer: DeserializationStrategy<T>, text: String): T = json.decodeFromString(deserializer, text)

    /** The variable values of [text] (an event of a scene's event source); null when it is not a JSON object. */
    fun parseVariables(text: String): JGOVariablesModel? = parseObject(text)?.let { answer ->
        JGOVariablesModel((answer["data"] as? Map<*, *>)?.let { data ->
            @Suppress("UNCHECKED_CAST")
            JGOVariablesModel.Data(data["variables"] as? Map<String, Any?>)
        })
    }

    /** The scene stack restorer's name for [decodeFromString]. */
    fun <T> decode(deserializer: DeserializationStrategy<T>, text: String): T = decodeFromString(deserializer, text)

    companion object {
        val json: Json = Json { ignoreUnknownKeys = true }

        /** The name the network queue gives [json]. */
        val default: Json get() = json

        /** The JSON tree of [text], or null when it is not JSON; never throws. */
        fun parse(text: String): JsonElement? = try {
            json.parseToJsonElement(text)
        } catch (e: SerializationException) {
            null
        }
    }
}

/** Older name of [JsonParser] (JGOTypeConverter). */
typealias JGOJsonParser = JsonParser

/** Older name of [JsonParser]. */
typealias JGOJsonSerialization = JsonParser
