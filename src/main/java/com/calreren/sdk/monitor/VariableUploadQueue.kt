package com.calreren.sdk.monitor

import com.calreren.sdk.android.Lock
import com.calreren.sdk.util.JGOSerializableMarker
import kotlin.math.min

// Queue of variables handed out in batches of at most maxBatchSize; the names of all
// pending and in-flight variables are mirrored into [variable]
class VariableUploadQueue(threads: JGOSerializableMarker, val variable: Variable) {
    companion object

    var maxBatchSize = 64
    val pending = mutableListOf<VariableHolder>()
    val lock = Lock()
    val inFlight = mutableSetOf<VariableHolder>()

    // return false if the variable is already pending or in flight
    fun enqueue(varHolder: VariableHolder): Boolean {
        lock.lock()
        try {
            val candidate = varHolder.variable
            // Duplicates are matched by exact name, not case-insensitively like Variable.equals,
            // across both pending and in-flight.
            if (pending.any { it.variable.name == candidate.name }) {
                return false
            }
            if (inFlight.any { it.variable.name == candidate.name }) {
                return false
            }
            pending.add(varHolder)
            publish()
            return true
        } finally {
            lock.unlock()
        }
    }

    // removes the batch from the in-flight set
    fun acknowledge(batch: List<VariableHolder>) {
        lock.lock()
        try {
            // Holders not in flight are ignored; acknowledged names can be enqueued again.
            inFlight.removeAll(batch)
            publish()
        } finally {
            lock.unlock()
        }
    }

    /**
     * Every caller here holds lock.
     */
    fun publish() {
        val combined = mutableListOf<VariableHolder>().apply {
            addAll(inFlight)
            addAll(pending)
        }.map {
            it.variable.name
        }

        // Publishes in-flight names first, then pending in queue order; e.g. 2 in flight and 3
        // pending give 5 names.
        variable.setValue(combined, forceDirty = true, updateLastUpdated = true)
    }

    // moves up to maxBatchSize pending variables into the in-flight set and returns them
    fun drain(): List<VariableHolder> {
        lock.lock()
        try {
            // An empty queue gives an empty batch but still republishes; e.g. 100 pending with max
            // 64 leaves 36.
            val size = min(maxBatchSize, pending.size)
            val result = pending.take(size)
            inFlight.addAll(result)
            for (i in 0 until size) {
                pending.removeAt(0)
            }
            publish()
            return result
        } finally {
            lock.unlock()
        }
    }

}
