/*
 * Number variable type that normalizes numeric input and reads as zero by default.
 */
package com.calreren.sdk.monitor

import com.calreren.sdk.infra.TimeSource
import com.calreren.sdk.util.Timestamp
import com.calreren.sdk.util.ValueConversions

object NumberType : VariableValue() {
    override val name = JGOVariableValueType.Name.NUMBER
    override fun parseValue(value: Any?, context: EvaluationContext): Any? = when(value) {
        is Number -> ValueConversions.normalize(value)
        is String -> value.toDoubleOrNull()?.let { ValueConversions.normalize(it) }
        is Timestamp -> value.millis
        else -> null
    }
    override fun readValue(timeSource: TimeSource) = 0
}
