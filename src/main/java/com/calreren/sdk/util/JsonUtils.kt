package com.calreren.sdk.util

import com.calreren.sdk.parsers.JsonParser
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import org.slf4j.helpers.c_2

public object JsonUtils {
    public fun parseJson(json: String): Any? {
        if (json.isBlank()) {
            return null
        }
        // Malformed text fails inside decodeFromString. Blank input returns null instead.
        val jsonElement = JsonParser.json.decodeFromString(JsonElement.serializer(), json)
        // Only an object or an array is accepted at the top level. Strings, numbers, booleans and
        // null throw.
        return when (jsonElement) {
            is JsonObject -> c_2.p0(jsonElement)
            is JsonArray -> c_2.o0(jsonElement)
            else -> throw IllegalArgumentException("Expect JSON Object or Array, but got ${jsonElement::class.simpleName}")
        }
    }
}
