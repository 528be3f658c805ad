/*
 * Currency variable type: incoming values are converted with ValueConversions.toMoney, and
 * readValue supplies no value, returning null.
 */
package com.calreren.sdk.monitor

import com.calreren.sdk.infra.TimeSource
import com.calreren.sdk.util.ValueConversions

object CurrencyType : VariableValue() {
    override val name = JGOVariableValueType.Name.CURRENCY
    override fun parseValue(value: Any?, context: EvaluationContext) = ValueConversions.toMoney(value)
    override fun readValue(timeSource: TimeSource) = null
}
