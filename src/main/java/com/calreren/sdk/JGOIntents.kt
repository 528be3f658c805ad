package com.calreren.sdk

import com.calreren.sdk.infra.AppLogger
import com.calreren.sdk.report.JGOReportEventType
import com.calreren.sdk.report.JGOReports
import com.calreren.sdk.ui.tasks.JGOExecutor
import com.calreren.sdk.ui.JGODialogs
import com.calreren.sdk.ui.MessageDialog
import kotlinx.coroutines.withContext

class JGOIntents internal constructor(
    private val launcher: IntentLauncher,
    private val logger: AppLogger,
    private val reports: JGOReports,
    private val messages: JGODialogs,
    private val executor: JGOExecutor,
) {
    public suspend fun launch(intent: IntentRequest) {
        try {
            // Only IntentNotSupported is handled below; any other exception from the launcher
            // propagates to the caller.
            withContext(executor.mainDispatcher) {
                performLaunch(intent)
            }
        } catch (ex: IntentNotSupported) {
            logger.error("JGOIntents", ex) { "Could not launch intent: $intent" }
            // A report is sent only when the exception carries an event type. The log above is
            // always written.
            ex.reportEventType?.let {
                reports.logError(
                    it,
                    ex.message ?: "Could not launch intent: $intent",
                )
            }
            val message = ex.userMessage
            // The dialog is skipped for a null, empty or whitespace-only user message.
            if (message != null && message.isNotBlank()) {
                messages.await(MessageDialog(message))
            }
        }
    }

    internal suspend fun performLaunch(intent: IntentRequest) {
        launcher.launch(intent)
    }

    /**
     * Thrown to signal a failed launch. A null reportEventType skips reporting and a null
     * userMessage skips the dialog, so both can be left null for a failure that only needs
     * logging.
     */
    public class IntentNotSupported(
        cause: Throwable? = null,
        message: String? = null,
        /**
         * An event type that should be reported if the intent was determined to not launch properly.
         *
         * Can be `null` in cases where the issue is not truly "exceptional".
         */
        public val reportEventType: JGOReportEventType? = null,
        /*
         * A message that should be shown to the user if the intent was determined to not launch
         * properly.
         *
         * Can be `null` in cases where it is not required to notify the user.
         */
        public val userMessage: String? = null,
    ) : RuntimeException(message, cause)

    public companion object
}
