package com.calreren.sdk.persistent

import com.calreren.sdk.network.models.ListPreferenceValue

/** A variable as read back from the stores. */
data class JGOPersistedVariable(
    val spec: JGOPersistedVariableSpec,
    val value: ListPreferenceValue,
    val lastUpdated: Long,
    val lastRequested: Long,
)
