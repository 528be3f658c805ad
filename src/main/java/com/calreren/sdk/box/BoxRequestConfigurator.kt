package com.calreren.sdk.box

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.http.HttpMethod

internal abstract class BoxRequestConfigurator {
    companion object {
        fun configureRequest(builder: HttpRequestBuilder, dest: Destination) {
            builder.url(dest.url)
            builder.method = when (dest.method) {
                DestinationMethod.GET -> HttpMethod.Get
                // POST with null postData still uses POST, just without a body.
                DestinationMethod.POST -> {
                    dest.postData?.let { data ->
                        builder.body = y9.e_2(data, io.ktor.http.b_2.d)
                        builder.bodyType = null
                    }
                    HttpMethod.Post
                }
            }
            // Headers are applied last, after URL, method and body are set.
            JGOWebviewBoxDestination(dest).invoke(builder.headers)
        }
    }
}
