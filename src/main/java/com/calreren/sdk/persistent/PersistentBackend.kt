package com.calreren.sdk.persistent

import com.calreren.sdk.box.VariableName
import com.calreren.sdk.monitor.Variable
import com.calreren.sdk.property.PropertyCode

/** Where values the server sent for variables no scene has created yet are kept. */
interface PersistentBackend {
    fun get(namespace: PropertyCode, key: String): Any?

    fun setAll(namespace: PropertyCode, values: Map<VariableName, Variable>)
}
