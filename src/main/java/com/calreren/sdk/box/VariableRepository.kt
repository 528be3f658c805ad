/*
 * Keeps the in-memory variables of the active property and mirrors the persistent ones into a
 * store. Persistent variables live in one map and are written to the store's spec, value,
 * last-requested and last-updated tables when created; loadVariablesFromDisk rebuilds them from
 * those tables. Instance variables live in a second map and are never persisted, and findVariable
 * prefers them over a persistent variable with the same key. Server values that have no variable
 * yet go to a separate backend, and getValue reads them back. One lock guards both maps, while the
 * store writes happen outside it.
 */
package com.calreren.sdk.box

import com.calreren.sdk.android.Lock
import com.calreren.sdk.android.ShutdownCoroutineHolder
import com.calreren.sdk.infra.AppLogger
import com.calreren.sdk.infra.TimeSource
import com.calreren.sdk.infra.VariableStore
import com.calreren.sdk.infra.createJobScheduler
import com.calreren.sdk.monitor.EvaluationContext
import com.calreren.sdk.monitor.JGOVariableScope
import com.calreren.sdk.monitor.JGOVariableSource
import com.calreren.sdk.monitor.JGOVariableValueType
import com.calreren.sdk.monitor.JGOVariableValueType.Name
import com.calreren.sdk.monitor.Variable
import com.calreren.sdk.monitor.VariableValue
import com.calreren.sdk.network.models.ListPreferenceValue
import com.calreren.sdk.persistent.JGOPersistedVariable
import com.calreren.sdk.persistent.JGOPersistedVariableSpec
import com.calreren.sdk.persistent.PersistentBackend
import com.calreren.sdk.property.JGOPropertyManager
import com.calreren.sdk.util.EventChannel
import com.calreren.sdk.util.JGOTypeConverter
import java.io.Serializable

class VariableRepository(store: VariableStore,
                         private val variableStore: PersistentBackend,
                         val timeSource: TimeSource,
                         val utils: JGOTypeConverter,
                         private val logger: AppLogger,
                         threads: ShutdownCoroutineHolder,
                         val propertyManager: JGOPropertyManager
) {
    /**
     * Holds the same store as the constructor parameter; it is later cast to VariableStore to
     * reach its variable tables.
     */
    private val persistentStorage = store

    val monitorRegistry = BoxServices(logger, utils)
    /**
     * Persistent variables get a context backed by the store. Instance variables get one with null
     * storage. Both report every set value through registerVariable.
     */
    private val persistentMonitor = EvaluationContext(
            createJobScheduler(this, timeSource), timeSource, utils, store,
            monitorRegistry, ::registerVariable)
    /**
     * Has its own job scheduler, separate from the one the persistent context uses.
     */
    private val instanceMonitor = EvaluationContext(
            createJobScheduler(this, timeSource), timeSource, utils, null,
            monitorRegistry, ::registerVariable)

    /**
     * Holds persistent variables keyed by name; an entry is replaced, with a verbose log, when a
     * variable with the same key is created or loaded.
     */
    var variables = mutableMapOf<VariableName, Variable>()
    /**
     * Checked before variables in findVariable, so an instance variable hides a persistent one
     * with the same key.
     */
    private val instanceVariables = mutableMapOf<VariableName, Variable>()
    /**
     * Guards both maps; the store writes in createPersistentVariable happen after it is released.
     */
    val lock = Lock()

    /**
     * Receives every variable passed to registerVariable, while envVariables receives only those
     * whose source is ENV.
     */
    val allVariables = EventChannel<Variable>()
    val envVariables = EventChannel<Variable>()

    /** The context persistent variables parse their values in (a startup variable's default). */
    val valueContext: EvaluationContext get() = persistentMonitor

    /**
     * The variable [name], made with [value] when there is none yet (the startup's server
     * variables); [lastUpdated], when not 0, is when its value was set (epoch ms).
     */
    fun getOrCreate(
        varName: String,
        source: JGOVariableSource,
        type: VariableValue,
        name: VariableName,
        scope: JGOVariableScope?,
        lastUpdated: Long,
        value: Any?,
    ): Variable = findVariable(name) ?: createPersistentVariable(varName, source, type, name, scope, value, true).also {
        // The also binds only to the newly created variable, so a found variable keeps its own
        // timestamp; the override also runs after the store was written, so the stored
        // last-updated value is the variable's initial one.
        if (lastUpdated != 0L) it.lastUpdated = lastUpdated
    }

    fun getVariable(name: String): Variable? {
        // A blank name never reaches the maps; any other name is looked up as an ENV variable.
        if (name.isBlank()) return null
        return findVariable(VariableName.envVariable(name))
    }

    /**
     * Handed to both evaluation contexts as their registration callback.
     */
    fun registerVariable(variable: Variable) {
        this.allVariables.emit(variable)
        if (variable.source == JGOVariableSource.ENV) {
            this.envVariables.emit(variable)
        }
    }

    fun getOrCreateVariable(
        varName: String, type: VariableValue, value: Any?, isCalculated: Boolean
    ): Variable {
        // The value is cast to Serializable only when no ENV variable of that name exists yet, and
        // a non-serializable value then throws ClassCastException.
        return this.findVariable(VariableName.envVariable(varName))
                ?: this.createVariable(varName, type, value as Serializable?, isCalculated)
    }

    fun createVariable(
        name: String,
        type: VariableValue,
        value: Serializable?,
        isCalculated: Boolean
    ): Variable {
        // Always makes an ENV variable with no scope, and persists it like any other.
        return createPersistentVariable(
            name, JGOVariableSource.ENV, type, VariableName.envVariable(name), null, value, isCalculated)
    }

    fun createInstanceVariable(
        varName: String,
        type: VariableValue,
        value: Any?
    ): Variable {
        // Built against the instance context, which has null storage, and never written to the
        // store.
        val variable = Variable(
            varName, JGOVariableSource.ENV, type, VariableName.envVariable(varName), null, value,
            context = this.instanceMonitor,
            propertyCode = this.propertyManager.getActivePropertyCode(),
            isCalculated = false)
        lock.lock()
        try {
            // Unlike with persistent variables, a repeated key is an error: creating "count" twice
            // throws on the second call and keeps the first variable.
            if (instanceVariables.containsKey(variable.key)) {
                throw IllegalStateException("Duplicate instance variable: $varName")
            }
            instanceVariables[variable.key] = variable
        } finally {
            lock.unlock()
        }
        return variable
    }

    fun createPersistentVariable(
        varName: String,
        source: JGOVariableSource,
        type: VariableValue,
        name: VariableName,
        scope: JGOVariableScope?,
        value: Any?,
        isCalculated: Boolean
    ): Variable {
        // Read once, so the variable and its four store entries share the same property code.
        val activeProperty = this.propertyManager.getActivePropertyCode()
        val variable = Variable(
            varName, source, type, name, scope, value,
            context = this.persistentMonitor,
            propertyCode = activeProperty,
            isCalculated = isCalculated)
        lock.lock()
        try {
            // put returns the previous variable, so a non-null result means one with the same key
            // was replaced.
            if (variables.put(variable.key, variable) != null) {
                logger.verbose(
                    "JGOVariableRepository",
                    { "createPersistentVariable(): existing variable=${variable.name}" })
            }
        } finally {
            lock.unlock()
        }
        val typeName: Name = variable.type.name
        val spec = JGOPersistedVariableSpec(variable.name, variable.source, typeName, variable.scope)
        val persistedValue = ListPreferenceValue(variable.value)
        val lastUpdated = variable.lastUpdated
        val lastRequested = variable.lastRequested
        val store = this.persistentStorage as VariableStore
        // Each table is keyed by property code and the name's key, so the same name under another
        // property stays separate.
        store.variables.put(activeProperty, name.key, spec)
        store.variableValues.put(activeProperty, name.key, persistedValue)
        store.variableLastRequested.put(activeProperty, name.key, lastRequested)
        store.variableLastUpdated.put(activeProperty, name.key, lastUpdated)
        return variable
    }

    fun getValue(varName: String): Any? {
        if (varName.isBlank()) return null
        // Looks up the SERVER-sourced name, whereas getVariable looks up the ENV one; with no
        // in-memory variable, the code falls back to the backend under the raw name.
        val name = VariableName.makeVariable(varName, JGOVariableSource.SERVER)
        val variable = this.findVariable(name)
        if (variable != null) return variable.value
        return this.loadPersistedValue(varName)?.value
    }

    fun loadPersistedValue(name: String?): ListPreferenceValue? {
        // A null or empty name gives null without touching the backend; otherwise the value is
        // read for the active property.
        if (name.isNullOrEmpty()) return null
        val propertyCode = this.propertyManager.getActivePropertyCode()
        return this.variableStore.get(propertyCode, name) as ListPreferenceValue?
    }

    fun findVariable(variableName: VariableName): Variable? {
        lock.lock()
        try {
            // Instance variables are checked first, then persistent ones, and both reads happen
            // under the lock.
            val instance = instanceVariables[variableName]
            if (instance != null) return instance
            return variables[variableName]
        } finally {
            lock.unlock()
        }
    }

    /**
     * Rebuilds the persistent variables for the active property from the store's tables and merges
     * them into variables, replacing any entries with the same key.
     */
    fun loadVariablesFromDisk() {
        val propertyCode = this.propertyManager.getActivePropertyCode()
        val store = this.persistentStorage as VariableStore
        val specStore = store.variables
        val vars = specStore
            .keys(propertyCode)
            .mapNotNull {
                // A key without a spec is skipped; a missing value becomes
                // ListPreferenceValue(null), and missing timestamps become 0.
                val spec = specStore
                    .get(propertyCode, it) as JGOPersistedVariableSpec? ?: return@mapNotNull null
                val name = VariableName(it)
                val value = store.variableValues.get(propertyCode, it) as ListPreferenceValue? ?: ListPreferenceValue(null)
                val lastRequested = store.variableLastRequested.get(propertyCode, it) as Long? ?: 0L
                val lastUpdated = store.variableLastUpdated.get(propertyCode, it) as Long? ?: 0L
                // Each pair is then turned into a Variable whose value is parsed by the spec's
                // type in the persistent context.
                Pair(
                    name, JGOPersistedVariable(
                        spec,
                        value,
                        lastUpdated,
                        lastRequested
                    )
                )
            }
            .toMap()
            .mapValues { (name, value) ->
                Variable(
                    value.spec.name,
                    value.spec.source,
                    value.spec.type.type,
                    name,
                    value.spec.scope,
                    value.spec.type.type.parseValue(value.value.value, persistentMonitor),
                    value.lastUpdated,
                    value.lastRequested,
                    persistentMonitor,
                    propertyCode)
            }
        // When no key had a spec, nothing is locked or replaced.
        if (vars.isNotEmpty()) {
            lock.lock()
            try {
                for ((key, value) in vars) {
                    if (variables.put(key, value) != null) {
                        logger.verbose(
                            "JGOVariableRepository",
                            { "loadVariablesFromDisk(): existing variable=${value.name}" }
                        )
                    }
                }
            } finally {
                lock.unlock()
            }
        }
    }

    /** Keeps the server's [values] of variables no scene has created yet, by name ([getValue] reads them back). */
    fun storeUnusedValues(values: Map<String, Any?>) = storeUnusedVariables(values.entries.associateTo(LinkedHashMap()) { (name, value) ->
        VariableName(name) to Variable(name, JGOVariableSource.SERVER, JGOVariableValueType.DynamicType, VariableName(name), null, value,
            context = instanceMonitor, propertyCode = propertyManager.getActivePropertyCode())
    })

    fun storeUnusedVariables(variables: LinkedHashMap<VariableName, Variable>) {
        // An empty map leads to no write and no log line.
        if (variables.isEmpty()) return
        // The timestamp is used only in the log line.
        val timestamp = System.currentTimeMillis()
        val propertyCode = this.propertyManager.getActivePropertyCode()
        // Written to the backend under the active property and not to the in-memory maps, so
        // findVariable never sees these values, though getValue can read them back.
        this.variableStore.setAll(propertyCode, variables)
        logger.verbose(
            "JGOVariableRepository",
            { "storeUnusedVariables: count=${variables.size}, time=$timestamp" }
        )
    }
}
