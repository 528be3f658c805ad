package com.calreren.sdk.network

import io.ktor.client.HttpClient
import io.ktor.client.HttpClientConfig
import io.ktor.client.engine.okhttp.OkHttp
import java.io.IOException

/** Ktor clients over the OkHttp client of [factory]; an I/O failure is the network's. */
class OkHttpClientProvider(private val factory: HttpClientFactory) : ClientProvider {
    override fun provideClient(block: HttpClientConfig<*>.() -> Unit): HttpClient = HttpClient(OkHttp) {
        engine { preconfigured = factory.create() }
        block()
    }

    override fun isNetworkError(e: Throwable): Boolean = e is IOException
}
