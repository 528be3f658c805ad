/*
 * Opens four persistent tables for JGO variables: serialized variable definitions, serialized
 * ListPreferenceValue values, and two long-valued tables for the last update and last request
 * times. The class only creates the tables from the database provider. All reads and writes go
 * through the exposed PersistentStore properties, so callers decide how the timestamps relate to
 * the values.
 */
package com.calreren.sdk.infra

import com.calreren.sdk.android.AndroidDatabaseProvider
import com.calreren.sdk.network.models.ListPreferenceValue
import com.calreren.sdk.persistent.JGOPersistedVariableSpec
import com.calreren.sdk.persistent.PersistentStore
import com.calreren.sdk.persistent.createLongCache
import com.calreren.sdk.persistent.createSerializedCache

class VariableStore(
    keyValueStorage: AndroidDatabaseProvider
) {
    /** Stored JGO variable definitions. */
    val variables = PersistentStore(
        keyValueStorage.createSerializedCache(
            dbName = "variables",
            serializer = JGOPersistedVariableSpec.serializer()
        )
    )

    /** Stored JGO variable values. */
    val variableValues = PersistentStore(
        keyValueStorage.createSerializedCache(dbName = "variable_value", serializer = ListPreferenceValue.serializer())
    )

    /** When JGO variable values were last updated. */
    val variableLastUpdated = PersistentStore(keyValueStorage.createLongCache(dbName = "variable_last_updated"))

    /** When JGO variable values were last requested. */
    val variableLastRequested = PersistentStore(keyValueStorage.createLongCache(dbName = "variable_last_requested"))
}
