/*
 * Base of the declared variable types: each type parses and reads values, and prints as its JSON
 * name, such as "dynamic".
 */
package com.calreren.sdk.monitor

import com.calreren.sdk.infra.TimeSource

abstract class VariableValue {
    abstract val name: JGOVariableValueType.Name

    /**
     * DynamicType gives the value back unchanged.
     */
    abstract fun parseValue(value: Any?, context: EvaluationContext): Any?

    abstract fun readValue(timeSource: TimeSource): Any?

    final override fun toString(): String = name.jsonName
}
