package com.calreren.sdk.android

import com.calreren.sdk.box.VariableName
import com.calreren.sdk.monitor.Variable
import com.calreren.sdk.network.models.ListPreferenceValue
import com.calreren.sdk.persistent.PersistentBackend
import com.calreren.sdk.persistent.PersistentStore
import com.calreren.sdk.persistent.createSerializedCache
import com.calreren.sdk.property.PropertyCode

/**
 * The values of variables that no scene has created yet (the server sent them), kept per property in
 * the app's database until a scene creates the variable and reads its value.
 */
class AndroidSettings(database: AndroidDatabaseProvider) : PersistentBackend {
    private val values = PersistentStore(database.createSerializedCache("unused_variable_value", ListPreferenceValue.serializer()))

    override fun get(namespace: PropertyCode, key: String): Any? = values[namespace, key]

    override fun setAll(namespace: PropertyCode, values: Map<VariableName, Variable>) {
        values.forEach { (name, variable) -> this.values.put(namespace, name.key, ListPreferenceValue(variable.value)) }
    }
}
