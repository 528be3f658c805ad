/*
 * Sends log lines to a writer; the Android writer maps each log level to a logcat priority and
 * prints the message with any throwable's stack trace.
 */
package com.calreren.sdk.infra

import android.util.Log
import com.calreren.sdk.util.JGOLogLevel

/** Where the app's log lines go. */
fun interface LogWriter {
    fun write(level: JGOLogLevel, tag: String, e: Throwable?, lazyMsg: () -> Any)

    companion object {
        /** The platform log (logcat). */
        val Android = LogWriter { level, tag, e, lazyMsg ->
            val priority = when (level) {
                JGOLogLevel.VERBOSE -> Log.VERBOSE
                JGOLogLevel.DEBUG -> Log.DEBUG
                JGOLogLevel.INFO -> Log.INFO
                JGOLogLevel.WARN -> Log.WARN
                JGOLogLevel.ERROR -> Log.ERROR
            }
            // The message is built only here; with no throwable, nothing is appended, otherwise
            // the stack trace follows on a new line.
            Log.println(priority, tag, lazyMsg().toString() + (e?.let { "\n" + Log.getStackTraceString(it) } ?: ""))
        }
    }
}
