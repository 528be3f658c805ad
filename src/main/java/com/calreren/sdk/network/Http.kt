package com.calreren.sdk.network

/** The app's HTTP client (`JGOHttp`, network job), as the share service uses it. */
interface Http {
    /**
     * The body of [url], as bytes (a shared image); the social code passes [useCache] as true. A
     * failed download throws [JGONetworkError].
     */
    suspend fun downloadBytes(url: String, useCache: Boolean): ByteArray
}
