/*
 * Caches int pairs by string key in memory, backed by an IntPairStore. putIntPair writes to the
 * store and then to memory, under the memory cache's lock. getIntPair answers from memory first
 * and, on a miss, reads the store's dao and caches any hit under the same lock. hasIntPair first
 * maps the key through the exporter. Null or blank keys are ignored by put and reported as absent
 * by get and has.
 */
package com.calreren.sdk.box

import com.calreren.sdk.android.AndroidThreads
import com.calreren.sdk.infra.IntPairStore
import com.calreren.sdk.box.PersistentStore

/**
 * Keeps int pairs by key in memory, loading entries that are not cached yet from the persistent store.
 */
internal class IntPairCache(
    private val exporting: Exporter,
    persistentStore: IntPairStore,
    threads: AndroidThreads,
) {
    /**
     * The store is exposed as a PersistentStore, but getIntPair casts it back to IntPairStore to
     * reach its dao. The constructor only accepts an IntPairStore, so the cast holds.
     */
    val persistentStore: PersistentStore = persistentStore

    private val cache = IntPairMemoryCache(
        threads = threads,
        owner = this
    )

    fun putIntPair(first: Int, second: Int, key: String?) {
        if (key.isNullOrBlank()) return
        val entry = IntPair(first, second)
        val cache = this.cache
        val lock = cache.lock
        lock.lock()
        try {
            // Both writes happen while getIntPair's lock is held, so a concurrent get cannot slip
            // in between the store write and the memory write.
            cache.persist(key, entry)
            cache.entries.put(key, entry)
        } finally {
            lock.unlock()
        }
    }

    fun getIntPair(key: String?): IntPair? {
        if (key.isNullOrBlank()) return null
        val cache = this.cache
        val lock = cache.lock
        lock.lock()
        val entries = cache.entries
        try {
            // On a memory miss the store is read. A null result is not cached, so repeated lookups
            // of a missing key reach the store every time.
            return entries[key] ?: run {
                val store = cache.owner.persistentStore as IntPairStore
                val stored = store.dao.read(key)
                val loaded = if (stored != null) IntPair(stored.first, stored.second) else null
                if (loaded != null) {
                    entries[key] = loaded
                }
                loaded
            }
        } finally {
            lock.unlock()
        }
    }

    fun hasIntPair(key: String?): Boolean {
        // Unlike put and get, the key is passed through exporting.exportKey before the lookup, so
        // this checks the exported form of the key.
        return !key.isNullOrBlank() && getIntPair(exporting.exportKey(key)) != null
    }
}
