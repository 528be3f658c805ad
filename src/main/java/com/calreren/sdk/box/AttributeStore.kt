package com.calreren.sdk.box

import com.calreren.sdk.android.Lock
import com.calreren.sdk.android.ShutdownCoroutineHolder
import com.calreren.sdk.box.params.JGONodeAttributeKey
import com.calreren.sdk.parsers.GlobalObject
import com.calreren.sdk.parsers.ParserContext
import com.calreren.sdk.util.EventChannel
import kotlinx.coroutines.CompletableDeferred

/**
 * Thread safe holder for variable values and the nodes waiting on variables that are not
 * registered yet.
 */
abstract class AttributeStore(threads: ShutdownCoroutineHolder) : GlobalObject {
    val lock = Lock()

    var registeredVariables = mapOf<String, VariableBox>()

    val pendingDependents = mutableMapOf<Node, MutableSet<JGONodeAttributeKey>>()

    @Suppress("MemberVisibilityCanBePrivate")
    fun getVariable(name: String): Any? = resolveVariable(ParserContext.DEFAULT, name)

    /** "global.<name>" in an expression reads the variable [name]. */
    override fun resolve(name: String, context: ParserContext): Any? = resolveVariable(context, name)

    /**
     * The lock covers only the lookup. The default value is evaluated after unlocking, so that
     * evaluation can call back into the store.
     */
    fun resolveVariable(context: ParserContext, name: String): Any? {
        lock.lock()
        val variable =
            try {
                registeredVariables[name]
                    ?: if (context.currentAttribute() != JGONodeAttributeKey.NONE) {
                        // remember who asked so it can be refreshed once the variable exists
                        context.currentNode()?.let { dependent ->
                            pendingDependents.getOrPut(dependent) { mutableSetOf() }.add(context.currentAttribute())
                        }
                        null
                    } else {
                        null
                    }
            } finally {
                lock.unlock()
            }
        return variable?.run { defaultValue.evaluate(context) }
    }

    /**
     * The swap, the copy and the clear of pending dependents happen under the lock. The change
     * signal, refreshes and invalidations run after it is released.
     */
    fun updateVariables(notifyChanged: Boolean, variables: Map<String, VariableBox>) {
        lock.lock()
        val (oldValues, dependents) =
            try {
                val previous = registeredVariables
                registeredVariables = variables
                val pending =
                    mutableMapOf<Node, Set<JGONodeAttributeKey>>().apply {
                        // Keys are copied, so dependents recorded after this point wait for the
                        // next update.
                        pendingDependents.forEach { (dependent, keys) -> this[dependent] = keys.toSet() }
                    }
                pendingDependents.clear()
                previous to pending
            } finally {
                lock.unlock()
            }

        changeSignal.emit(this)

        // These are the variables being replaced, not the new ones.
        oldValues.forEach {
            it.value.attributeChanged(JGONodeAttributeKey.VARIABLE_DEFAULTVALUE, false)
            it.value.refresh()
        }

        dependents.forEach {
            val node = it.key
            it.value.forEach { attr -> node.invalidate(attr, null) }
        }

        // The deferred completes only on the first call with notifyChanged; later calls leave it
        // completed.
        if (notifyChanged) {
            scope.complete(Unit)
        }
    }

    val changeSignal = EventChannel<AttributeStore>()

    val changeNotifier = changeSignal

    /** Each change of the store (the platform globals' name for [changeSignal]). */
    val updates get() = changeSignal

    val scope = CompletableDeferred<Unit>()

    internal val observer = VariableObserver(this)
}

/** The name VariableManager gives the store it fills. */
typealias VariableGroup = AttributeStore

/** The values the store holds, as the app shell clears them (its registered variables). */
var AttributeStore.values: Map<String, VariableBox>
    get() = registeredVariables
    set(value) {
        registeredVariables = value
    }
