package com.calreren.sdk.util

import com.calreren.sdk.android.Lock
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.concurrent.withLock

/**
 * Keeps what is posted, in order, until an observer (the reports store the report uploader reads)
 * takes it; once observed, each item posted goes to the observers, in the order they came, on the
 * posting thread.
 */
class BufferingObservable<T>(private val lock: Lock) {
    private val buffer = ArrayList<T>()
    private val observers = CopyOnWriteArrayList<(T) -> Unit>()

    fun post(item: T) {
        lock.withLock {
            if (observers.isEmpty()) {
                buffer += item
                return
            }
        }
        observers.forEach { it(item) }
    }

    /** Calls [observer] with each item posted from now on; the first observer is given what was kept first. */
    fun observe(observer: (T) -> Unit): Cancellable {
        while (true) {
            val kept = lock.withLock {
                if (buffer.isEmpty()) {
                    observers += observer
                    null
                } else {
                    ArrayList(buffer).also { buffer.clear() }
                }
            } ?: break
            kept.forEach(observer)
        }
        return Cancellable { observers -= observer }
    }
}

/** Calls [callback] with each item of [events] (the report uploader's name for [BufferingObservable.observe]). */
fun <T> observeCallback(events: BufferingObservable<T>, callback: (T) -> Unit) = events.observe(callback)
