package com.calreren.sdk.monitor

import com.calreren.sdk.infra.Timesource

object BooleanType : VariableValue() {
    override val name = JGOVariableValueType.Name.BOOLEAN
    override fun parseValue(value: Any?, context: EvaluationContext) = coil.decode.h_2.E(value)
    /**
     * Ignores timeSource and always returns false.
     */
    override fun readValue(timeSource: Timesource) = false
}
