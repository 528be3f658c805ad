package com.calreren.sdk.util

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class DistinctCoroutineScope<KeyT, ValueT>(
    private val scope: CoroutineScope,
) {
    private val deferreds: MutableMap<KeyT, Deferred<ValueT>> = mutableMapOf()
    private val mutex = Mutex()

    // Returns the running task for the key, or starts one that drops itself from the map once it finishes.
    suspend fun getOrCreate(key: KeyT, factory: suspend () -> ValueT): Deferred<ValueT> =
        mutex.withLock {
            // Callers with the same key share one task while it runs.
            deferreds.getOrPut(key) {
                scope.async {
                    try {
                        factory()
                    } finally {
                        // This body runs outside the caller's lock; after removal a later call starts
                        // afresh.
                        mutex.withLock {
                            deferreds.remove(key)
                        }
                    }
                }
            }
        }
}
