package com.calreren.sdk.network

/**
 * A failed request of the HTTP client: its [cause], whether it failed in the network (no answer)
 * and the HTTP status the server answered with, if any.
 */
class JGONetworkError(
    cause: Throwable,
    val isNetworkError: Boolean,
    val statusCode: Int?,
) : Exception(cause.message, cause) {
    /** The request got no answer: the connection failed or was lost. */
    fun isSocketError(): Boolean = isNetworkError

    /** The server answered with a 5xx status. */
    fun isServerError(): Boolean = statusCode != null && statusCode in 500..599
}
