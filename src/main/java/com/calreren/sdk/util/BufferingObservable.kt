package com.calreren.sdk.util

import com.calreren.sdk.android.Lock

/** Keeps what is posted, in order, until its observer (the report uploader) takes it. */
class BufferingObservable<T>(private val lock: Lock) {
    private val buffer = ArrayList<T>()

    fun post(item: T) {
        lock.lock()
        try {
            buffer += item
        } finally {
            lock.unlock()
        }
    }
}
