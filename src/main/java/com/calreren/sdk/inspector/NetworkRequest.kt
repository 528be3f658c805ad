/*
 * Turns HTTP client requests and responses into inspector records; both from() overloads pass body
 * bytes and content type to makeBody, which returns null unless a text body can be captured.
 */
package com.calreren.sdk.inspector

import com.ibm.icu.impl.p_2
import com.ibm.icu.impl.s_2
import com.calreren.sdk.util.Timestamp
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.Url
import kotlinx.coroutines.flow.MutableStateFlow
import org.slf4j.helpers.c_2

internal class NetworkRequest(
    val url: Url,
    val method: HttpMethod,
    val headers: Map<String, String>,
    val body: Body?,
    bodyFlow: MutableStateFlow<Body?>,
) {
    /**
     * The same flow passed to the constructor; from(request) always supplies a new one starting at
     * null.
     */
    val bodyFlow: kotlinx.coroutines.flow.g_2<Body?> = bodyFlow

    companion object {
        // Content types whose bodies are captured as text.
        private val methods = setOf(
            io.ktor.http.b_2.d,
            io.ktor.http.e_2.a,
            io.ktor.http.b_2.c,
            io.ktor.http.b_2.a,
        )

        suspend fun from(request: io.ktor.client.request.a_2) = NetworkRequest(
            url = request.a.b(),
            method = request.b,
            headers = c_2.m0(io.ktor.http.q_2(request.c.b)),
            body = (request.d as? y9.a_2)?.run {
                makeBody(d(), b())
            },
            bodyFlow = MutableStateFlow(null),
        )

        /**
         * Builds a Response rather than a NetworkRequest, taking its two Timestamps from d() and
         * e().
         */
        suspend fun from(response: io.ktor.client.statement.c_2) = Response(
            status = response.f().a,
            headers = c_2.m0(response.a()),
            requestTime = Timestamp(response.d().j),
            responseTime = Timestamp(response.e().j),
            body = makeBody(io.ktor.client.statement.e_2.d(response), l0.a_2.N(response)),
        )

        suspend fun makeBody(
            bytes: ByteArray?,
            contentType: ContentType?,
        ): Body? {
            if (bytes == null) return null
            if (contentType == null) return null
            // Parameters are stripped before matching, so "text/plain; charset=utf-8" is tested as
            // "text/plain"; types matching nothing in methods give no body.
            if (!methods.any(contentType.withoutParameters()::match)) return null
            val rawText = l0.a_2.y1(s_2.a(bytes))
            // Decoding uses the charset p_2.l finds in the content type, else UTF-8.
            val charset = p_2.l(contentType) ?: Charsets.UTF_8
            return Body(contentType = contentType, text = c_2.M(rawText, charset))
        }
    }
}
