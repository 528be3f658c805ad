package com.calreren.sdk.monitor

import com.calreren.sdk.infra.Timesource

object CurrencyType : VariableValue() {
    override val name = JGOVariableValueType.Name.CURRENCY
    override fun parseValue(value: Any?, context: EvaluationContext) = coil.decode.h_2.r.G(value)
    /**
     * Ignores timeSource and always returns null.
     */
    override fun readValue(timeSource: Timesource) = null
}
