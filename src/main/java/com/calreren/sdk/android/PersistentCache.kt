package com.calreren.sdk.android

/** One named key-value table of the app's database. */
interface PersistentCache<T> {
    fun get(key: String): T?

    fun put(key: String, value: T)

    fun keys(): Set<String>

    fun remove(key: String)
}
