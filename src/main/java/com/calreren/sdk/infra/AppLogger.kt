package com.calreren.sdk.infra

/**
 * The app's logger as the runtime's services see it. Messages are lambdas, so the text is built
 * only when it is written.
 */
interface AppLogger {
    fun verbose(tag: String, message: () -> Any)

    fun v(tag: String, message: () -> Any) = verbose(tag, message)

    /** Verbose messages carry no error: [e] is not written. */
    fun verbose(tag: String, e: Throwable?, message: () -> Any) = verbose(tag, message)

    fun debug(tag: String, e: Throwable? = null, message: () -> Any)

    /** A message of the app's own course (the Oasis extension's states); written as debug. */
    fun log(tag: String, e: Throwable?, message: () -> Any) = debug(tag, e, message)

    /** The short form the main screen logs with. */
    fun d(tag: String, e: Throwable? = null, message: () -> Any) = debug(tag, e, message)

    fun warn(tag: String, e: Throwable? = null, message: () -> Any)

    fun error(tag: String, e: Throwable? = null, message: () -> Any)

    /** A logger without an info level of its own writes info messages as debug. */
    fun info(tag: String, e: Throwable? = null, message: () -> Any) = debug(tag, e, message)

    /** Whether this logger writes debug and verbose messages at all; the app's writes them all. */
    fun isLoggable(): Boolean = true

    /** Reports an error in the content (a scene the server sent), not in the app. */
    fun reportContent(e: Throwable)

    /** The finest messages (the event source's library, the startup's steps); the app's logger writes them as verbose. */
    fun trace(tag: String, e: Throwable? = null, message: () -> Any) = verbose(tag, message)

    /** Reports an error of the app (the crash reporter's); logged as an error. */
    fun report(e: Throwable) = error("JGOErrors", e) { "Reported error: $e" }
}

/**
 * Reports [error] with its [severity], as the app's logger (JGOLogger) does; a logger that knows no
 * severities reports a content error as one and any other as the app's.
 */
internal fun AppLogger.report(severity: JGOLogger.ReportedError.Severity, error: Throwable) {
    if (this is JGOLogger) report(severity, error)
    else if (severity == JGOLogger.ReportedError.Severity.CONTENT) reportContent(error)
    else report(error)
}
