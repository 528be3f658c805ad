package com.calreren.sdk.report

import com.calreren.sdk.android.Lock

/**
 * Where the logged reports wait until the report uploader has sent them (JGOKeyValueReportsRepository,
 * the app's database): [iterateReports] gives them oldest first; those sent are removed.
 */
interface ReportRepository {
    fun addReport(report: JGOReport)

    fun iterateReports(): Sequence<JGOReport>

    fun removeReports(reports: List<JGOReport>)

    fun clear()
}

/** The container's name for the reports store. */
typealias KeyValueReportsRepository = JGOKeyValueReportsRepository

/**
 * The uploader's names for a stored report's fields: the app stamp all reports of a batch share (the
 * property's API key; none when the property has none), the data session key and the report's JSON.
 */
val JGOReport.appStamp: String? get() = apiKey.ifEmpty { null }
val JGOReport.dataSessionKey: String? get() = sessionKey
val JGOReport.json: String get() = report

/** When the uploader's last uploads started ([sendTimes], epoch ms), for its limit of 25 in 30 seconds. */
internal class Pacer(val uploader: JGOReportUploader) {
    val lock = Lock()
    val sendTimes = ArrayList<Long>()
}
