package com.calreren.sdk.persistent

import com.calreren.sdk.android.AndroidDatabaseProvider
import com.calreren.sdk.network.models.ListPreferenceValue

/**
 * The values kept in the app's database table [name] (the locale messages: "locale_messages"), as a
 * VariableManager keeps them, so the last ones come back at the next start.
 */
fun openPreferenceStore(preferences: AndroidDatabaseProvider, name: String): FontFamilyFactory {
    val cache = preferences.createSerializedCache(name, ListPreferenceValue.serializer())
    return object : FontFamilyFactory {
        override val varKeys: Set<String> get() = cache.keys()

        override fun readVariable(key: String): ListPreferenceValue? = cache.get(key)

        override fun clear() = cache.keys().forEach(cache::remove)

        override fun writeAll(values: Map<String, ListPreferenceValue>) = values.forEach(cache::put)
    }
}
