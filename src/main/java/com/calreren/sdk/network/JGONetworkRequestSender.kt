package com.calreren.sdk.network

import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withTimeout

/**
 * Sends the network queue's requests through the HTTP client: each attempt is bounded by its
 * [RetryPolicy]'s timeout; one that fails in the network (no answer) is tried again, up to the
 * policy's retries, once [sendRequest]'s onRetry has waited (for connectivity); any other failure,
 * or the last one, goes to onError and is thrown.
 */
class JGONetworkRequestSender(private val http: JGOHttp) {
    suspend fun <T> sendRequest(
        method: JGOHttp.Method,
        url: String,
        headers: () -> Map<String, String>,
        params: () -> Map<String, String>,
        retryPolicy: RetryPolicy,
        responseParser: (String) -> T,
        onSuccess: () -> Unit,
        onError: suspend (JGONetworkError) -> Unit,
        onRetry: suspend () -> Unit,
    ): JGONetworkResponse<T> {
        var retries = retryPolicy.retries
        while (true) {
            val answerHeaders = HashMap<String, String>()
            try {
                val value = try {
                    withTimeout(retryPolicy.timeout) {
                        http.makeCalrerenRequest(method, url, headers, params, retryPolicy.policy, responseParser,
                            { answerHeaders.putAll(it) }, onSuccess, {})
                    }
                } catch (e: TimeoutCancellationException) {
                    throw JGONetworkError(e, true, null)
                }
                return JGONetworkResponse(value, answerHeaders)
            } catch (e: JGONetworkError) {
                if (e.isNetworkError && retries-- > 0) {
                    onRetry()
                } else {
                    onError(e)
                    throw e
                }
            }
        }
    }

    /** The server-sent events of [url], with the [headers] the queue adds. */
    fun createEventSource(url: String, headers: () -> Map<String, String>) = http.createEventSource(url, headers())

    companion object {
        /** How long a form submit waits for its answer unless the submit gives its own timeout. */
        val DEFAULT_SUBMIT_TIMEOUT: Duration = 30.seconds
    }
}

/** An answer of the content server: its parsed [value] and its [headers] (the first value of each). */
class JGONetworkResponse<T>(val value: T, val headers: Map<String, String>)

/**
 * How often a request that failed in the network is sent again ([retries]), how long each attempt
 * may take ([timeout]), and the HTTP client's own [policy] for an answer with an error status.
 */
class RetryPolicy(val retries: Int, val timeout: Duration, val policy: JGOHttp.Policy = JGOHttp.Policy.INTERACTIVE_NO_RETRY) {
    companion object {
        /** The app's calls the user waits for: the startup, a scene, a beacon report. */
        val Default = RetryPolicy(2, 30.seconds)

        /** The variable and fence downloads. */
        val Sync = RetryPolicy(0, 60.seconds, JGOHttp.Policy.BACKGROUND_LONG_TIMEOUT_NO_RETRY)

        /** A fence trigger. */
        val FenceTrigger = RetryPolicy(0, 20.seconds, JGOHttp.Policy.BACKGROUND_NO_RETRY)

        /** A report upload. */
        val Report = RetryPolicy(0, 20.seconds, JGOHttp.Policy.BACKGROUND_NO_RETRY)
    }
}

/** What a scene does on the screen, as the network queue follows it. */
enum class SceneLifecycleEvent {
    APPEARED,
    DISAPPEARED,
}

/** What the app does with its network queue each time a scene has appeared ([onReady]). */
class JGONetworkQueueOptions(val onReady: (JGONetworkQueue) -> Unit = {})

/** A request of the app's utilities to the network queue ([JGONetworkQueue.utils]); it has no members yet. */
class UtilRequest

/** What the network queue hands a submit besides its fields; it has no members yet. */
interface SubmitCompanion
