package com.calreren.sdk.report

import com.calreren.sdk.android.AndroidDatabaseProvider
import com.calreren.sdk.persistent.keyValueStore

class JGOKeyValueReportsRepository(databaseProvider: AndroidDatabaseProvider) : ReportRepository {
    /**
     * Reports are kept in the store named "reports", serialized as JGOReport.
     */
    val database = keyValueStore(databaseProvider, "reports", JGOReport.serializer())
}
