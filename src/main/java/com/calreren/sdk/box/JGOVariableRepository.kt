/*
 * Keeps an in-memory registry of variables keyed by VariableKey, with instance variables in one
 * map and persistent variables in another, both guarded by one lock. Lookups check instance
 * variables first, and the string and path readers fall back to a separate store of unused values
 * for the active property code. Creating a persistent variable registers it under the lock, then
 * writes a snapshot of its spec, value and timestamps to the variable database. Both contexts send
 * value changes to onVariableSet, which publishes ENV-sourced variables on a change stream.
 */
package com.calreren.sdk.box

import com.calreren.sdk.infra.JGOLogger
import com.calreren.sdk.monitor.JGOVariableScope
import com.calreren.sdk.monitor.JGOVariableSource
import com.calreren.sdk.monitor.JGOVariableValueType
import com.calreren.sdk.network.models.JGOValueModel
import com.calreren.sdk.persistent.JGOPersistedVariable
import com.calreren.sdk.persistent.JGOPersistedVariableSpec
import com.calreren.sdk.property.JGOPropertyManager
import clock.TimeSource
import core.VariableKey
import persistence.save
import platform.EventStream
import platform.ThreadPool
import platform.ValueResolver
import storage.ValueStore
import storage.VariableDatabase
import variables.JGOVariable

class JGOVariableRepository(
    private val variableDatabase: VariableDatabase,
    private val unusedVariableDatabase: ValueStore<JGOValueModel>,
    private val timeSource: TimeSource,
    private val resolver: ValueResolver,
    private val logger: JGOLogger,
    threads: ThreadPool,
    private val propertyManager: JGOPropertyManager,
) {
    companion object

    private val globalContext = JGOVariable.Context(
        timeSource = timeSource,
        resolver = resolver,
        storage = variableDatabase,
        persistHandler = ::onVariableSet
    )

    /**
     * Instance variables get a context with no storage, so they are never backed by the variable
     * database, unlike the global context.
     */
    private val instanceContext = JGOVariable.Context(
        timeSource = timeSource,
        resolver = resolver,
        storage = null,
        persistHandler = ::onVariableSet,
        )

    // Writes to these maps are guarded by lock
    private var variables = mutableMapOf<VariableKey, JGOVariable<*>>()
    private var instanceVariables = mutableMapOf<VariableKey, JGOVariable<*>>()
    private val lock = threads.createLock()
    private val changeEvents = EventStream<JGOVariable<*>>()

    /**
     * Only ENV-sourced variables reach subscribers; changes to variables from any other source are
     * not emitted.
     */
    private fun onVariableSet(variable: JGOVariable<*>) {
        if (variable.source == JGOVariableSource.ENV) {
            changeEvents.emit(variable)
        }
    }

    /**
     * An existing variable is returned as is, whatever its type, so valueType and defaultValue
     * only matter when nothing is registered under the key yet.
     */
    fun <T : Any> getOrCreateVariable(
        varName: String,
        valueType: JGOVariableValueType<T>,
        defaultValue: T?
    ): JGOVariable<*> {
        val varKey = VariableKey.fromName(varName)
        return findByKey(varKey) ?: createEnvironmentVariable(
            varName,
            valueType,
            defaultValue
        )
    }

    fun <T : Any> createEnvironmentVariable(
        varName: String,
        valueType: JGOVariableValueType<T>,
        defaultValue: T?
    ): JGOVariable<T> {
        val varKey = VariableKey.fromName(varName)
        // Environment variables are created with no scope and a persist time of zero.
        return createPersistentVariable<T>(
            name = varName,
            source = JGOVariableSource.ENV,
            valueType = valueType,
            key = varKey,
            scope = null,
            persistSeconds = 0,
            defaultValue = defaultValue
        )
    }

    fun <T : Any> createInstanceVariable(
        varName: String,
        valueType: JGOVariableValueType<T>,
        defaultValue: T?
    ): JGOVariable<T> {
        val vkey = VariableKey.fromName(varName)
        val variable = JGOVariable(
            varName,
            JGOVariableSource.ENV,
            valueType,
            vkey,
            null,
            0L,
            defaultValue,
            context = instanceContext,
            propertyCode = propertyManager.getActivePropertyCode()
        )
        // A duplicate key throws IllegalStateException and leaves the earlier instance variable in
        // place; persistent variables are replaced instead.
        lock.lock()
        try {
            if (variable.key in instanceVariables) {
                error("Duplicate instance variable: $varName")
            }
            instanceVariables[variable.key] = variable
        } finally {
            lock.unlock()
        }
        return variable
    }

    /**
     * Reads are under the lock. Instance variables take precedence.
     */
    fun findByKey(key: VariableKey): JGOVariable<*>? {
        lock.lock()
        try {
            return instanceVariables[key] ?: variables[key]
        } finally {
            lock.unlock()
        }
    }

    fun <T : Any> createPersistentVariable(
        name: String,
        source: JGOVariableSource,
        valueType: JGOVariableValueType<T>,
        key: VariableKey,
        scope: JGOVariableScope?,
        persistSeconds: Int,
        defaultValue: Any?
    ): JGOVariable<T> {
        // A null or empty string default falls back to the type's initial value, and anything else
        // goes through parse. For example, "" yields initialValue(timeSource), while "5" is
        // parsed.
        val defVal = when (defaultValue) {
            null -> valueType.initialValue(timeSource)
            is String -> if (defaultValue.isEmpty()) {
                valueType.initialValue(timeSource)
            } else {
                valueType.parse(defaultValue, timeSource, resolver)
            }
            else -> valueType.parse(defaultValue, timeSource, resolver)
        }

        val propCode = propertyManager.getActivePropertyCode()
        // The persist time is converted from seconds to milliseconds as a Long, so 30 becomes
        // 30000 with no Int overflow.
        val variable = JGOVariable(
            name,
            source,
            valueType,
            key,
            scope,
            1000L * persistSeconds,
            defVal,
            context = globalContext,
            propertyCode = propCode
        )
        lock.lock()
        try {
            // put returns the previous entry, so a second variable with the same key replaces the
            // first and only a warning is logged.
            if (variables.put(variable.key, variable) != null) {
                logger.warn("JGOVariableRepository") {
                    "Variable instance replaced: ${variable.key}"
                }
            }
        } finally {
            lock.unlock()
        }
        // The database write runs after the lock is released and stores the spec, the default and
        // current raw values, and both timestamps.
        variableDatabase.save(
            propCode,
            key,
            JGOPersistedVariable(
                JGOPersistedVariableSpec(
                    variable.name,
                    variable.source,
                    variable.valueType.typeName(),
                    variable.scope,
                    variable.maxPersistMS,
                    JGOValueModel(variable.defaultRawValue()),
                ),
                JGOValueModel(variable.rawValue()),
                variable.modifiedAt,
                variable.expiresAt
            )
        )

        return variable
    }

    fun findVariable(varName: String) = when {
        varName.isBlank() -> null
        else -> findByKey(VariableKey.fromName(varName))
    }

    /**
     * If no variable matches, or its display string is null or empty, the unused-value store is
     * tried with the same string.
     */
    fun resolveString(str: String) = resolver.toDisplayString(findVariable(str)?.displayValue())
        .takeUnless { it.isNullOrEmpty() }
        ?: resolver.toDisplayString(findUnusedValue(str)?.value)

    /**
     * A blank path gives null. Otherwise the key comes from fromPath rather than fromName, and a
     * missing variable falls back to the unused store.
     */
    fun getValue(path: String): Any? = when (path.takeIf { it.isNotBlank() }) {
        null -> null
        else -> when (val variable = findByKey(VariableKey.fromPath(path))) {
            null -> findUnusedValue(path)?.value
            else -> variable.rawValue()
        }
    }

    /**
     * Only null or empty names are rejected here, so a blank but non-empty name still reaches the
     * store, unlike findVariable.
     */
    fun findUnusedValue(name: String?): JGOValueModel? = when {
        name.isNullOrEmpty() -> null
        else -> unusedVariableDatabase.get(propertyManager.getActivePropertyCode(), name)
    }
}
