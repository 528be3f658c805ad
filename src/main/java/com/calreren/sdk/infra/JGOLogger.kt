/*
 * Sends every level method, the short forms i and logError, and error reports into log, which
 * passes the level, tag, throwable and unevaluated message lambda to the Android LogWriter. report
 * also maps a severity to a log level and forwards the error to the onError observer when one is
 * set, except for network socket and server errors.
 */
package com.calreren.sdk.infra

import com.calreren.sdk.network.JGONetworkError
import com.calreren.sdk.util.JGOLogLevel
import com.calreren.sdk.util.Observer

class JGOLogger(
    private val onError: Observer<ReportedError>?,
    val breadcrumbs: Observer<Breadcrumb>?
) : AppLogger {
    /**
     * Every message goes to this one writer; no other sink is chosen here.
     */
    private val writer: LogWriter = LogWriter.Android

    override fun verbose(tag: String, e: Throwable?, message: () -> Any) =
        log(level = JGOLogLevel.VERBOSE, tag = tag, e = e, lazyMsg = message)

    override fun verbose(tag: String, message: () -> Any) = verbose(tag, null, message)

    override fun debug(tag: String, e: Throwable?, message: () -> Any) =
        log(level = JGOLogLevel.DEBUG, tag = tag, e = e, lazyMsg = message)

    override fun error(tag: String, e: Throwable?, message: () -> Any) =
        log(level = JGOLogLevel.ERROR, tag = tag, e = e, lazyMsg = message)

    override fun info(tag: String, e: Throwable?, message: () -> Any) =
        log(level = JGOLogLevel.INFO, tag = tag, e = e, lazyMsg = message)

    override fun warn(tag: String, e: Throwable?, message: () -> Any) =
        log(level = JGOLogLevel.WARN, tag = tag, e = e, lazyMsg = message)

    /**
     * severity defaults to ERROR, so a caller that passes only the error logs it at ERROR level.
     */
    internal fun report(
        severity: ReportedError.Severity = ReportedError.Severity.ERROR,
        error: Throwable
    ) {
        // CONTENT logs at WARN without the throwable, DEBUG logs at DEBUG, and FATAL and ERROR log
        // at ERROR with the throwable attached.
        log(
            level = when (severity) {
                ReportedError.Severity.CONTENT -> JGOLogLevel.WARN
                ReportedError.Severity.DEBUG -> JGOLogLevel.DEBUG
                else -> JGOLogLevel.ERROR
            },
            tag = "JGOErrors",
            e = if (severity == ReportedError.Severity.CONTENT) {
                null
            } else {
                error
            },
            lazyMsg = { "Reported $severity error: $error" }
        )

        // socket and server errors are not forwarded
        if (error is JGONetworkError
            && (error.isSocketError() || error.isServerError())) {
            return
        }
        onError?.observe(
            ReportedError(
                severity = severity,
                error = error
            )
        )
    }

    /**
     * Content errors are logged as warnings without a stack trace but still reach onError.
     */
    override fun reportContent(e: Throwable) = report(
        severity = ReportedError.Severity.CONTENT,
        error = e
    )

    fun log(
        level: JGOLogLevel,
        tag: String,
        e: Throwable?,
        lazyMsg: () -> Any
    ) {
        writer.write(level, tag, e, lazyMsg)
    }

    /** The short form the main screen logs with. */
    fun i(tag: String, e: Throwable? = null, message: () -> Any) = info(tag, e, message)

    /** An error to log under [tag], as the video views report one. */
    fun logError(tag: String, e: Throwable?, message: () -> Any) = error(tag, e, message)

    /** An error the app reports (to the crash reporter, when it has one), with how bad it is. */
    data class ReportedError(val severity: Severity, val error: Throwable) {
        enum class Severity { FATAL, ERROR, DEBUG, CONTENT }
    }

    companion object
}
