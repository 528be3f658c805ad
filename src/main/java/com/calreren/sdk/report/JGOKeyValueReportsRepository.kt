package com.calreren.sdk.report

import com.calreren.sdk.android.AndroidDatabaseProvider
import com.calreren.sdk.persistent.keyValueStore

class JGOKeyValueReportsRepository(databaseProvider: AndroidDatabaseProvider) : ReportRepository {
    /**
     * Reports are kept in the store named "reports", serialized as JGOReport.
     */
    val database = keyValueStore(databaseProvider, "reports", JGOReport.serializer())

    override fun addReport(report: JGOReport) = database.put(report.id, report)

    /** The stored reports, oldest first; a key whose report is gone by the time it is read is skipped. */
    override fun iterateReports(): Sequence<JGOReport> =
        database.keys().mapNotNull(StoredReportLookup(this)).sortedBy { it.timeStamp }.asSequence()

    override fun removeReports(reports: List<JGOReport>) = reports.forEach { database.remove(it.id) }

    override fun clear() = database.keys().forEach { database.remove(it) }
}
