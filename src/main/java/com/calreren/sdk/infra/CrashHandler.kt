package com.calreren.sdk.infra

import com.calreren.sdk.report.JGOReportEventType
import com.calreren.sdk.report.JGOReports

/**
 * defaultHandler may be null; then no other handler is called.
 */
internal class CrashHandler(
    owner: SdkDelegate,
    private val defaultHandler: Thread.UncaughtExceptionHandler?
) : Thread.UncaughtExceptionHandler {
    private val owner: SdkDelegate = owner

    /**
     * Reports the crash as fatal and logs the stop and the stack trace. It then stops the settings
     * store before any delegation.
     */
    override fun uncaughtException(thread: Thread, cause: Throwable) {
        val sdk = owner.container
        val logger = sdk.crashLogger
        logger.report(JGOLogger.ReportedError.Severity.FATAL, cause)
        val reports: JGOReports = sdk.reports
        reports.logError(
            JGOReportEventType.APP_STOP,
            "exit application (crash) > " + cause.message)
        reports.logError(
            JGOReportEventType.APP_CRASH,
            cause.stackTraceToString())
        sdk.variableRepository.loadVariablesFromDisk()
        sdk.settingsStore.stop()
        // The default handler is called for crashes on every thread, so the app ends as it would
        // without this one.
        defaultHandler?.uncaughtException(thread, cause)
    }
}
