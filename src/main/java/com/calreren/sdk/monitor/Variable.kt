package com.calreren.sdk.monitor

import com.calreren.sdk.box.BoxServices
import com.calreren.sdk.box.Node
import com.calreren.sdk.box.VariableName
import com.calreren.sdk.box.params.AttributeValueType
import com.calreren.sdk.box.params.JGONodeAttributeKey
import com.calreren.sdk.box.params.NodeAttribute
import com.calreren.sdk.parsers.ParserContext
import com.calreren.sdk.network.models.ListPreferenceValue
import com.calreren.sdk.property.PropertyCode

class Variable(
    val name: String,
    val source: JGOVariableSource,
    val type: VariableValue,
    val key: VariableName,
    val scope: JGOVariableScope?,
    value: Any?,
    lastUpdated: Long = 0L, // epoch UTC millis
    lastRequested: Long = 0L,
    val context: EvaluationContext,
    val propertyCode: PropertyCode,
    val isCalculated: Boolean = true
) : Node() {
    companion object

    val valueHolder = NodeAttribute(
        this,
        JGONodeAttributeKey.VARIABLE_LASTVALUE,
        AttributeValueType.AnyType,
        null,
        AttributeValueType.AnyType.encode(value, context.typeConverter)
    )

    // persisted on every change when a store is present
    var lastRequested: Long = lastRequested
        set(l) {
            field = l
            context.store?.variableLastRequested?.put(propertyCode, key.key, l)
        }

    // persisted on every change; also clears the dirty flag
    var lastUpdated: Long = lastUpdated
        set(m) {
            field = m
            // Any write here, including the one from setValue, clears dirty.
            dirty = false
            context.store?.variableLastUpdated?.put(propertyCode, key.key, m)
            onAttributeChanged(JGONodeAttributeKey.VARIABLE_LASTUPDATED, fromCache = false)
        }

    var dirty: Boolean = false
    override val nodeContext: BoxServices get() = context.nodeContext

    override fun toString() = "variable(name=$name, source=$source, scope=$scope, key=$key, type=$type)"

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Variable) return false
        // Equality ignores the case of the name and compares only name, source and type; key,
        // scope and value play no part.
        return name.equals(other.name, ignoreCase = true) && source == other.source && type == other.type
    }

    val value: Any? get() = evaluate(ParserContext.DEFAULT)

    fun getLastUpdated(context: ParserContext): Long {
        // Records the read against the caller's evaluator and trace before returning the stored
        // value.
        onAttributeRead(JGONodeAttributeKey.VARIABLE_LASTUPDATED, context.currentNode(), context.currentAttribute())
        return lastUpdated
    }

    fun evaluate(context: ParserContext): Any? {
        val raw = valueHolder.evaluate(context)
        // The raw attribute value is always coerced through the declared type, so callers only see
        // that type's form.
        return type.parseValue(raw, this.context)
    }

    /**
     * Order matters: attribute and store are written first, then lastUpdated, and the listener
     * runs last so it sees the new timestamp.
     */
    /** Sets the value as a change the app made: it counts as new and is timestamped. */
    fun setValue(propertyValue: Any?) = setValue(propertyValue, true, true)

    /** Sets the value the main screen measured; [force] tells its readers even when it did not change. */
    fun set(value: Any?, force: Boolean) = setValue(value, force, true)

    fun update(value: Any?, force: Boolean) = set(value, force)

    /** The system settings' name for [setValue]. */
    fun updateValue(value: Any?, forceDirty: Boolean, updateLastUpdated: Boolean) = setValue(value, forceDirty, updateLastUpdated)

    fun setValue(value: Any?, forceDirty: Boolean, updateLastUpdated: Boolean) {
        valueHolder.updateValue(value, forceDirty)
        context.store?.variableValues?.put(propertyCode, key.key, ListPreferenceValue(value))
        if (updateLastUpdated) {
            lastUpdated = System.currentTimeMillis()
        }
        context.listener(this)
    }

    /** Clears the value when the server gives it (source SERVER); other variables keep theirs. */
    fun resetServerValue(forceDirty: Boolean) {
        if (source == JGOVariableSource.SERVER) setValue(null, forceDirty, true)
    }
}

/** [Variable.setValue] under the launch link handler's names: [fireAndForget] forces the change out, [byUser] stamps its time. */
fun Variable.setValue(value: Any?, fireAndForget: Boolean, byUser: Boolean) =
    setValue(value, forceDirty = fireAndForget, updateLastUpdated = byUser)
