package com.calreren.sdk.parsers

import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement

/**
 * The app's JSON settings. [json] decodes server answers, so keys the models do not know are
 * skipped.
 */
class JsonParser {
    companion object {
        val json: Json = Json { ignoreUnknownKeys = true }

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
