package com.calreren.sdk.report

import com.calreren.sdk.infra.JGOAllViewsStoppedListener

/**
 * What the app shell asks of the report uploader (JGOReportUploader, the reports job's) while its
 * start is deferred: to send the queued reports if it may, and that no view is shown any more.
 */
interface ViewStateReports : JGOAllViewsStoppedListener {
    fun sendIfAllowed()
}
