package com.calreren.sdk.network

import io.ktor.http.HttpMethod
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject

/** The app's HTTP client for servers other than its content server (network job), as the span upload calls it. */
interface Http {
    /** Sends [body] as JSON with [headers] by [method] to [url] and gives the JSON object answered. */
    suspend fun request(method: HttpMethod, url: String, body: JsonElement, headers: Map<String, String>): JsonObject
}
