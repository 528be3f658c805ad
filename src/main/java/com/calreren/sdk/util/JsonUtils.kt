/*
 * Converts between JSON text, kotlinx JSON trees and plain Kotlin maps, lists and primitives.
 * parseJson decodes the text with the shared parser and requires an object or array at the top
 * level. It then hands off to toMap or toList, which recurse through fromJson, while toJson walks
 * plain values the other way.
 */
package com.calreren.sdk.util

import com.calreren.sdk.parsers.JsonParser
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.longOrNull

public object JsonUtils {
    public fun parseJson(json: String): Any? {
        // Blank input gives null instead of a parse error; malformed text throws from the decoder.
        if (json.isBlank()) {
            return null
        }
        val jsonElement = JsonParser.json.decodeFromString(JsonElement.serializer(), json)
        return when (jsonElement) {
            is JsonObject -> toMap(jsonElement)
            is JsonArray -> toList(jsonElement)
            else -> throw IllegalArgumentException("Expect JSON Object or Array, but got ${jsonElement::class.simpleName}")
        }
    }

    /** A JSON object as plain values: strings, Int, Long or Double numbers, booleans, null, maps and lists. */
    public fun toMap(json: JsonObject): Map<String, Any?> = json.mapValues { fromJson(it.value) }

    public fun toList(json: JsonArray): List<Any?> = json.map { fromJson(it) }

    public fun fromJson(element: JsonElement): Any? = when (element) {
        is JsonObject -> toMap(element)
        is JsonArray -> toList(element)
        is JsonNull -> null
        is JsonPrimitive -> if (element.isString) {
            // Quoted numbers stay strings, so "5" remains the text "5".
            element.content
        } else {
            // Tries boolean first, then integer, narrowed to Int when it fits: 5 becomes an Int
            // and 5000000000 a Long. Values such as 1.5 fall through to Double.
            element.booleanOrNull
                ?: element.longOrNull?.let { if (it in Int.MIN_VALUE..Int.MAX_VALUE) it.toInt() else it }
                ?: element.doubleOrNull
        }
    }

    /** The inverse of [fromJson]; other values are written as their strings. */
    public fun toJson(value: Any?): JsonElement = when (value) {
        null -> JsonNull
        is JsonElement -> value
        is String -> JsonPrimitive(value)
        is Boolean -> JsonPrimitive(value)
        is Number -> JsonPrimitive(value)
        is Map<*, *> -> JsonObject(value.entries.associate { (k, v) -> k.toString() to toJson(v) })
        is Iterable<*> -> JsonArray(value.map { toJson(it) })
        else -> JsonPrimitive(value.toString())
    }
}
