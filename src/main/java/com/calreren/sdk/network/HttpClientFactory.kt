package com.calreren.sdk.network

import io.ktor.client.HttpClient
import io.ktor.client.HttpClientConfig
import okhttp3.OkHttpClient

/** Builds the app's OkHttp client (OkHttpClientFactory: its cache, dispatcher and interceptors). */
interface HttpClientFactory {
    fun create(): OkHttpClient
}

/** Gives JGOHttp its Ktor client, and tells which failures are the network's. */
interface ClientProvider {
    fun provideClient(block: HttpClientConfig<*>.() -> Unit): HttpClient

    fun isNetworkError(e: Throwable): Boolean
}
