/*
 * Runs every web call through one Ktor client that is built once, treats any non-success status as
 * an exception, decodes JSON with the shared parser and allows 30 s each for connecting and socket
 * reads. Each entry point funnels into request, which cleans header values, counts the call as
 * active, retries HTTP-error answers as the Policy allows and turns failures into JGONetworkError.
 * Inside request, prepareStatement turns the cleaned inputs into an HttpStatement and lets the
 * caller's block execute it and read the response. The atomic counter and its observable copy are
 * the shared state, raised on entry to request and lowered when it leaves.
 */
package com.calreren.sdk.network

import com.calreren.sdk.infra.AppLogger as JGOLogger
import io.ktor.client.HttpClient
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.ResponseException
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.serialization.kotlinx.json.json
import io.ktor.client.call.body
import io.ktor.client.request.setBody
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.forms.FormDataContent
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import io.ktor.client.statement.bodyAsText
import io.ktor.client.utils.EmptyContent
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.IllegalHeaderValueException
import io.ktor.http.Parameters
import io.ktor.http.content.OutgoingContent
import io.ktor.http.takeFrom
import io.ktor.util.toMap
import java.io.IOException
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import com.calreren.sdk.util.ObservableValue
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import io.ktor.http.ContentType
import io.ktor.http.content.TextContent
import com.calreren.sdk.parsers.JsonParser

/**
 * Owns the HTTP client and performs all web requests, keeping track of how many requests
 * are currently active.
 */
class JGOHttp internal constructor(
    logger: JGOLogger,
    private val clientProvider: ClientProvider,
    private val eventSourceFactory: EventSourceFactory
) : Http {
    /**
     * Changed only inside request, and each new value is copied into _activeRequestCount so
     * observers see the current number of calls in flight.
     */
    private val activeRequestCount: AtomicInteger = AtomicInteger(0)

    /**
     * expectSuccess makes non-2xx answers throw ResponseException, which is the only failure
     * request treats as retryable.
     */
    private val client: HttpClient = clientProvider.provideClient {
        // Ktor 1 failed every answer that was not a success; Ktor 2 does so only when asked.
        expectSuccess = true
        install(ContentNegotiation) {
            json(JsonParser.json)
        }
        install(HttpTimeout) {
            // There is no overall request limit, so a slow but steady transfer can run
            // indefinitely; only the 30 s connect and socket limits apply.
            requestTimeoutMillis = Long.MAX_VALUE
            connectTimeoutMillis = 30000
            socketTimeoutMillis = 30000
        }
    }

    private val _activeRequestCount = ObservableValue<Int>()

    /**
     * Guards the increment-and-publish pair so two callers cannot publish their counts out of
     * order, for example 2 before 1.
     */
    private val requestMutex = Mutex()

    /**
     * Sends data form-encoded and hands the body text to parse. onHeaders runs before the body is
     * read, and onSuccess runs after it is read but before parsing. A parse failure therefore
     * still reaches the Throwable branch and onError even though onSuccess has already run.
     * Cancellation skips onError entirely.
     */
    suspend fun <T> makeCalrerenRequest(
        method: Method,
        url: String,
        headers: () -> Map<String, String>,
        data: () -> Map<String, String>,
        policy: Policy,
        parse: (String) -> T,
        onHeaders: (heads: Map<String, String>) -> Unit,
        onSuccess: () -> Unit,
        onError: suspend (JGONetworkError) -> Unit
    ): T {
        try {
            val response = request(policy, method, url, headers, {
                FormDataContent(Parameters.build {
                    data().forEach { k, v -> append(k, v) }
                })
            }) { statement ->
                statement.execute()
            }

            // Keeps only the first value of each header and drops headers with no values, so ["a",
            // "b"] becomes "a".
            val mappedHeaders = response.headers.toMap()
                .filter { it.value.isNotEmpty() }
                .mapValues { it.value.first() }
            onHeaders(mappedHeaders)

            val jsonStr: String = response.bodyAsText()
            onSuccess()

            return parse(jsonStr)
        } catch (e: JGONetworkError) {
            onError(e)
            throw e
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            // Wrapped errors are marked as not network errors and carry no status code.
            val transformedError = JGONetworkError(e, false, null)
            onError(transformedError)
            throw transformedError
        }
    }

    /**
     * Performs a raw GET request for [url] through [request] without retries and returns
     * the response body as bytes.
     */
    suspend fun makeRawRequest(
        url: String,
        shouldCache: Boolean
    ): ByteArray {
        // Because BACKGROUND_NO_RETRY has zero retries, only the single final attempt runs. When
        // shouldCache is false, no-store is sent, and the bytes are read inside the block while
        // the response is still available.
        return request(
            policy = Policy.BACKGROUND_NO_RETRY,
            method = Method.GET,
            url = url,
            headers = { if (shouldCache) emptyMap() else mapOf("Cache-Control" to "no-store") },
            body = { EmptyContent },
            block = { response ->
                response.body<ByteArray>()
            }
        )
    }

    /**
     * Central function for network requests. When the server answers with an HTTP error, the
     * request is retried up to the [Policy]'s maxRetries, waiting a growing delay between attempts.
     */
    internal suspend fun <T> request(
        policy: Policy,
        method: Method,
        url: String,
        headers: () -> Map<String, String>,
        body: () -> OutgoingContent,
        block: suspend (HttpStatement) -> T
    ): T {
        // The count goes up before the headers or body are built.
        requestMutex.withLock {
            _activeRequestCount.value = activeRequestCount.incrementAndGet()
        }
        // checkHeaderValue reports the position of the first illegal character; that character is
        // removed and the check runs again until it passes, so "a\nb" becomes "ab". The filter
        // then also drops anything the check accepted that falls outside tab and codes 32..126.
        val headers0 = headers().mapValues { (_, value) ->
            // header values should consist of printable ASCII characters and tab
            var workingValue = value
            while (true) {
                try {
                    HttpHeaders.checkHeaderValue(workingValue)
                    break
                } catch (e: IllegalHeaderValueException) {
                    workingValue = workingValue.removeRange(e.position, e.position + 1)
                }
            }
            workingValue.filter { c ->
                c == '\u0009' || c.code in 32..126
            }
        }
        // The body is built once and reused on every attempt.
        val body0 = body()

        try {
            // The delay starts at policy.timeout and grows by 10% after each HTTP-error attempt.
            // With BACKGROUND_RETRY there are 15 retried attempts waiting 30000, 33000, 36300 ms
            // and so on, then one final attempt, 16 in total. When maxRetries is 0, only the final
            // attempt runs.
            var sleep = policy.timeout
            repeat(policy.maxRetries) {
                try {
                    return prepareStatement(url, method, headers0, body0, block)
                } catch (e: ResponseException) {
                    // this does NOT indicate bad connection, only an http error
                } catch (e: CancellationException) {
                    throw e
                } catch (e: IOException) {
                    // I/O failures are always reported as network errors and are never retried.
                    throw JGONetworkError(e, true, null)
                } catch (e: Throwable) {
                    // clientProvider decides whether any other failure counts as a network error.
                    throw JGONetworkError(e, clientProvider.isNetworkError(e), null)
                }

                delay(sleep)
                sleep = (1.1f * sleep).toLong()
            }

            try {
                return prepareStatement(url, method, headers0, body0, block)
            } catch (e: ResponseException) {
                // Only the final attempt exposes the HTTP status code in the error.
                throw JGONetworkError(e, false, e.response.status.value)
            } catch (e: CancellationException) {
                throw e
            } catch (e: IOException) {
                throw JGONetworkError(e, true, null)
            } catch (e: Throwable) {
                throw JGONetworkError(e, clientProvider.isNetworkError(e), null)
            }
        } finally {
            // NonCancellable lets the lock and decrement run even when the caller was cancelled,
            // so the count is not left raised.
            withContext(NonCancellable) {
                requestMutex.withLock {
                    _activeRequestCount.value = activeRequestCount.decrementAndGet()
                }
            }
        }
    }

    /**
     * Builds a fresh request builder on each attempt. block receives the unexecuted statement and
     * decides how to execute it and read the result.
     */
    internal suspend fun <T> prepareStatement(
        url: String,
        method: Method,
        headers: Map<String, String>,
        body: OutgoingContent,
        block: suspend (HttpStatement) -> T
    ): T = HttpStatement(
        HttpRequestBuilder().apply {
            this.url.takeFrom(url)
            this.method = when (method) {
                JGOHttp.Method.GET -> HttpMethod.Get
                JGOHttp.Method.POST -> HttpMethod.Post
                JGOHttp.Method.PUT -> HttpMethod.Put
            }
            headers.forEach {
                this.headers.append(it.key, it.value)
            }
            setBody(body)
        },
        client
    ).run {
        block(this)
    }

    /** The body of [url] ([makeRawRequest]). */
    override suspend fun downloadBytes(url: String, useCache: Boolean): ByteArray = makeRawRequest(url, useCache)

    /** Sends [body] as JSON and gives the JSON object answered; an answer that is not one fails as a [JGONetworkError]. */
    override suspend fun request(method: HttpMethod, url: String, body: JsonElement, headers: Map<String, String>): JsonObject {
        // Maps the Ktor method to Method by its name, so POST matches POST, while a method missing
        // from the enum makes first throw before any request is counted. The body is sent as JSON
        // text in one attempt.
        val text = request(Policy.INTERACTIVE_NO_RETRY, Method.entries.first { it.name == method.value }, url, { headers },
            { TextContent(body.toString(), ContentType.Application.Json) }) { it.execute().bodyAsText() }
        // Valid JSON that is not an object, such as an array, is reported with the raw text and no
        // status code.
        return JsonParser.parse(text) as? JsonObject ?: throw JGONetworkError(IllegalStateException("Not a JSON object: $text"), false, null)
    }

    /** The server-sent events of [url], through the event source factory. */
    fun createEventSource(url: String, headers: Map<String, String>) = eventSourceFactory.createEventSource(url, headers)

    companion object {}

    enum class Method {
        GET,
        POST,
        PUT
    }

    /**
     * Tells the network engine which timeout to start the retry delay from and how many
     * times to retry a request that failed with an HTTP error.
     */
    enum class Policy(val timeout: Long, val maxRetries: Int) {
        /**
         * timeout only sets the first retry delay; it is not a socket timeout, so with zero
         * retries it is never used.
         */
        INTERACTIVE_NO_RETRY(30000L, 0),
        BACKGROUND_NO_RETRY(20000L, 0),
        BACKGROUND_LONG_TIMEOUT_NO_RETRY(60000L, 0),
        BACKGROUND_RETRY(30000L, 15)
    }
}
