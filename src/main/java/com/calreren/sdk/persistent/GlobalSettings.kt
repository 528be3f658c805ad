package com.calreren.sdk.persistent

import com.calreren.sdk.android.AndroidDatabaseProvider
import com.calreren.sdk.android.PersistentCache
import com.calreren.sdk.network.models.ListPreferenceValue

/** The settings kept for the whole app rather than per property. */
interface GlobalSettings

/** The global settings in the app's database; [properties] holds named values ("supportedLocales"). */
class GlobalSettingsStore(database: AndroidDatabaseProvider) : GlobalSettings {
    val properties = GlobalProperties(database.createSerializedCache("global_settings", ListPreferenceValue.serializer()))
}

/** Named values, each read back as the plain value it was stored with. */
class GlobalProperties(private val cache: PersistentCache<ListPreferenceValue>) {
    operator fun get(key: String): Any? = cache.get(key)?.value

    fun put(value: ListPreferenceValue, key: String) = cache.put(key, value)
}
