package com.calreren.sdk.network

import io.ktor.http.HttpMethod
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject

/** The app's HTTP client (`JGOHttp`, network job), as the share service and the span upload use it. */
interface Http {
    /**
     * The body of [url], as bytes (a shared image); the social code passes [useCache] as true. A
     * failed download throws [JGONetworkError].
     */
    suspend fun downloadBytes(url: String, useCache: Boolean): ByteArray

    /** Sends [body] as JSON with [headers] by [method] to [url] and gives the JSON object answered. */
    suspend fun request(method: HttpMethod, url: String, body: JsonElement, headers: Map<String, String>): JsonObject
}
