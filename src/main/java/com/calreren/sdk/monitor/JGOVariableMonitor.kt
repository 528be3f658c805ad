package com.calreren.sdk.monitor

import com.calreren.sdk.box.VariableRepository

/** Watches the app's variables; the actions set their values through it. */
class JGOVariableMonitor(private val repository: VariableRepository) {
    /** The variables it keeps up to date from the server (the startup's server variables), each with what asked for it. */
    val tracked: MutableMap<Variable, Any?> = java.util.concurrent.ConcurrentHashMap<Variable, Any?>()

    /** Keeps [variable] up to date from the server, for [owner] (null: the app). */
    fun track(variable: Variable, owner: Any?) {
        tracked[variable] = owner ?: Unit
    }

    /** Sets [value], makes what read the variable evaluate again and stamps the update time. */
    fun updateValue(variable: Variable, value: Any?) {
        variable.setValue(value, true, true)
    }

    /** Clears the value of every variable the server gives (logout), under the repository's lock. */
    fun resetAllServerVariables(forceDirty: Boolean) {
        repository.lock.lock()
        try {
            repository.variables.values.forEach { it.resetServerValue(forceDirty) }
        } finally {
            repository.lock.unlock()
        }
    }
}
