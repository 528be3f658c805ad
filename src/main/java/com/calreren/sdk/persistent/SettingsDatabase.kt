package com.calreren.sdk.persistent

/**
 * Where the app's settings are stored (android/JGOSharedPreferencesSettingsDatabase: the app's
 * SharedPreferences, with the sensitive values encrypted). Each getter gives null for a key that is
 * not stored or holds another type.
 */
interface SettingsDatabase {
    fun getBoolean(key: String): Boolean?
    fun getLong(key: String): Long?
    fun getInt(key: String): Int?
    fun getFloat(key: String): Float?
    fun getString(key: String): String?

    /** Writes [entries] at once; an entry whose value is null is removed. */
    fun writeEntries(entries: Map<String, SettingsValue>)
}

/** A setting's value, of one of the types the database stores; a null value removes the setting. */
sealed class SettingsValue {
    data class BooleanValue(val value: Boolean?) : SettingsValue()
    data class FloatValue(val value: Float?) : SettingsValue()
    data class IntValue(val value: Int?) : SettingsValue()
    data class LongValue(val value: Long?) : SettingsValue()
    data class StringValue(val value: String?) : SettingsValue()
}
