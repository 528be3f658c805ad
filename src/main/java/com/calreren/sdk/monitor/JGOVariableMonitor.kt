package com.calreren.sdk.monitor

import com.calreren.sdk.box.JGOScene
import com.calreren.sdk.box.VariableName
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

    /**
     * The server-variable binder: [scene] shows [variable] (a server variable, or a content one of a
     * scene with content), so it is kept up to date for the scene too.
     */
    fun register(variable: Variable, scene: JGOScene) {
        tracked.compute(variable) { _, owners -> AddObserverFunction(scene)(scenesOf(owners)) }
    }

    /** [scene] no longer shows [variable]; it stays tracked for what else asked for it. */
    fun unregister(variable: Variable, scene: JGOScene) {
        tracked.computeIfPresent(variable) { _, owners -> RemoveObserverFunction(scene)(scenesOf(owners)) }
    }

    @Suppress("UNCHECKED_CAST")
    private fun scenesOf(owners: Any?): Set<JGOScene> = owners as? Set<JGOScene> ?: emptySet()

    /**
     * Sets the values the server sent ([variables], by name) on its server variables; a value for a
     * variable no scene has created yet is kept as unused (VariableRepository.getValue reads it).
     */
    fun updateVariablesValueOrSaveAsUnused(variables: Map<String, Any?>) {
        val unused = LinkedHashMap<String, Any?>()
        for ((name, value) in variables) {
            val variable = if (name.isBlank()) null else repository.findVariable(VariableName.makeVariable(name, JGOVariableSource.SERVER))
            if (variable != null) updateValue(variable, value) else unused[name] = value
        }
        repository.storeUnusedValues(unused)
    }

    /** Marks the server variables [names] as just received from the server (their lastRequested). */
    fun touchVariables(names: Set<String>) {
        val now = System.currentTimeMillis()
        for (name in names.filter { it.isNotBlank() }) {
            repository.findVariable(VariableName.makeVariable(name, JGOVariableSource.SERVER))?.lastRequested = now
        }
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
