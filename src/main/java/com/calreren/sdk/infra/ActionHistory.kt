package com.calreren.sdk.infra

import com.calreren.sdk.actiondata.Action

/** The last actions the queue ran, oldest first, as they describe themselves. */
class ActionHistory {
    private val entries = ArrayDeque<String>()

    @Synchronized
    fun record(action: Action) {
        entries.addLast(action.toString())
        if (entries.size > CAPACITY) entries.removeFirst()
    }

    @Synchronized
    fun entries(): List<String> = entries.toList()

    companion object {
        private const val CAPACITY = 50
    }
}
