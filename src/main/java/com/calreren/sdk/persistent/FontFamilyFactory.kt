package com.calreren.sdk.persistent

import com.calreren.sdk.network.models.ListPreferenceValue

/** A named store of values (the app's globals, the locale messages), as VariableManager keeps it. */
interface FontFamilyFactory {
    /** The keys stored. */
    val varKeys: Set<String>

    fun readVariable(key: String): ListPreferenceValue?

    fun clear()

    fun writeAll(values: Map<String, ListPreferenceValue>)
}
