/*
 * Object variable type: values pass through unchanged, and reading supplies null.
 */
package com.calreren.sdk.monitor

import com.calreren.sdk.infra.TimeSource

object ObjectType : VariableValue() {
    override val name = JGOVariableValueType.Name.OBJECT
    override fun parseValue(value: Any?, context: EvaluationContext) = value
    override fun readValue(timeSource: TimeSource) = null
}
