/*
 * Fills in a Ktor request from a Destination: the URL first, then the method, then the headers.
 */
package com.calreren.sdk.box

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.http.HttpMethod
import io.ktor.http.ContentType
import io.ktor.http.content.TextContent
import io.ktor.util.InternalAPI

abstract class BoxRequestConfigurator {
    companion object {
        @OptIn(InternalAPI::class)
        fun configureRequest(builder: HttpRequestBuilder, dest: Destination) {
            builder.url(dest.url)
            builder.method = when (dest.method) {
                DestinationMethod.GET -> HttpMethod.Get
                DestinationMethod.POST -> {
                    // For POST, postData is sent as a form-URL-encoded text body; when postData is
                    // null the POST has no body set here.
                    dest.postData?.let { data ->
                        builder.body = TextContent(data, ContentType.Application.FormUrlEncoded)
                        builder.bodyType = null
                    }
                    HttpMethod.Post
                }
            }
            // Headers are written last, after the method and body have been chosen.
            JGOWebviewBoxDestination(dest).invoke(builder.headers)
        }
    }
}
