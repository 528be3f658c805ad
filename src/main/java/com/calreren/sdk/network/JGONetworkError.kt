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
    /** The server answered with a server error (5xx). */
    fun isServerError(): Boolean = statusCode != null && statusCode >= 500

    /** No answer came: the connection failed or timed out. */
    fun isSocketError(): Boolean = isNetworkError

    /** What the user is told of it. */
    val explanation: String
        get() = when {
            isSocketError() -> "The server could not be reached. Please check your connection and try again."
            statusCode != null -> "The server answered with an error ($statusCode). Please try again."
            else -> "The server's answer could not be read. Please try again."
        }
}
