package com.calreren.sdk.persistent

import com.calreren.sdk.android.PersistentCache
import com.calreren.sdk.property.PropertyCode

/** A table whose entries are kept apart per property: each key lives in its property's namespace. */
class PersistentStore<T>(val cache: PersistentCache<T>) {
    operator fun get(namespace: PropertyCode, key: String): T? = cache.get(keyFor(namespace, key))

    fun put(namespace: PropertyCode, key: String, value: T) {
        cache.put(keyFor(namespace, key), value)
    }

    /** The keys stored for [namespace], without the namespace. */
    fun keys(propertyCode: PropertyCode): List<String> {
        val prefix = keyFor(propertyCode, "")
        return cache.keys().filter { it.startsWith(prefix) }.map { it.removePrefix(prefix) }
    }

    fun keyFor(namespace: PropertyCode, key: String): String = "${namespace.value}/$key"

    fun putAll(namespace: PropertyCode, values: Map<String, T>) {
        values.forEach { (key, value) -> put(namespace, key, value) }
    }

    fun remove(namespace: PropertyCode, key: String) {
        cache.remove(keyFor(namespace, key))
    }

    /** Removes the entries of every property. */
    fun clear() {
        cache.keys().forEach(cache::remove)
    }
}

/** The name the scene database gives a table kept per property. */
typealias ValueStore<T> = PersistentStore<T>

/** This table, kept per property. */
fun <T> PersistentCache<T>.toValueStore(): ValueStore<T> = PersistentStore(this)
