package com.calreren.sdk.android

/** Opens the named tables of the app's database; values are stored as the strings [encode] gives. */
interface AndroidDatabaseProvider {
    fun <T> createCache(dbName: String, encode: (T) -> String, decode: (String) -> T): PersistentCache<T>
}
