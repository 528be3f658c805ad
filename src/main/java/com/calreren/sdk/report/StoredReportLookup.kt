/*
 * Function object that turns a report key into its entry in the repository's key-value store.
 */
package com.calreren.sdk.report

import kotlin.jvm.internal.Lambda

internal class StoredReportLookup(private val repository: JGOKeyValueReportsRepository) :
    Lambda<JGOReport?>(1), (String) -> JGOReport? {

    override fun invoke(it: String): JGOReport? = repository.database.get(it)
}
