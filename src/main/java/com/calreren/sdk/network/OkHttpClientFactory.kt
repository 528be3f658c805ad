/*
 * Builds the app's OkHttp clients with a 100 MiB disk cache under the cache directory, at most 12
 * concurrent requests per host, redirect following and a certificate transparency network
 * interceptor. Construction deletes a "volley" directory under filesDir, then sets up the cache
 * and interceptor, then runs the last init block.
 */
package com.calreren.sdk.network

import android.app.Application
import com.babylon.certificatetransparency.certificateTransparencyInterceptor
import java.io.File
import okhttp3.Cache
import okhttp3.Dispatcher
import okhttp3.Interceptor
import okhttp3.OkHttpClient

/**
 * @suppress
 */
public class OkHttpClientFactory(appContext: Application) : HttpClientFactory {

    init {
        // Cleanup volley cache
        File(appContext.filesDir.toString() + "/volley").deleteRecursively()
    }

    /**
     * Created once per factory, so every client from create() shares this cache.
     */
    val cache = Cache(
        File(appContext.cacheDir.toString() + "/okhttp3"),
        DEFAULT_CACHE_SIZE
    )

    private val certificateTransparencyInterceptor: Interceptor =
        certificateTransparencyInterceptor(JGOCertificateTransparency.createVerifier(appContext))

    private fun buildClient(cache: Cache?): OkHttpClient {
        val builder = OkHttpClient.Builder()

        builder.cache(cache)
        builder.dispatcher(Dispatcher().apply {
            // Limit concurrent requests to the same host.
            maxRequestsPerHost = 12
        })

        // Sets whether redirects should be followed by the client.
        builder.followRedirects(true)

        builder.addNetworkInterceptor(certificateTransparencyInterceptor)

        return builder.build()
    }

    /** The app's client, with its response cache. */
    override fun create(): OkHttpClient = buildClient(cache)

    /**
     * Init blocks and property initializers run in declaration order, so cache and the interceptor
     * exist here; it builds an uncached client and constructs an OkHttpClientProvider with this
     * factory.
     */
    init {
        buildClient(null)
        OkHttpClientProvider(this)
    }

    private companion object {
        /**
         * 100 × 1024 × 1024 = 104,857,600 bytes.
         */
        const val DEFAULT_CACHE_SIZE: Long = 100L * 1024 * 1024
    }
}
