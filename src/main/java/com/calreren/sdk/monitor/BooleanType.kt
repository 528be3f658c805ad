/*
 * Boolean variable type: parsed values go through ValueConversions.isTruthy, and readValue always
 * yields false whatever the time.
 */
package com.calreren.sdk.monitor

import com.calreren.sdk.infra.TimeSource
import com.calreren.sdk.util.ValueConversions

object BooleanType : VariableValue() {
    override val name = JGOVariableValueType.Name.BOOLEAN
    override fun parseValue(value: Any?, context: EvaluationContext) = ValueConversions.isTruthy(value)
    override fun readValue(timeSource: TimeSource) = false
}
