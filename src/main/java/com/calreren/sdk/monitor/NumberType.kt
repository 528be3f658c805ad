package com.calreren.sdk.monitor

import com.calreren.sdk.infra.Timesource
import com.calreren.sdk.util.Timestamp

object NumberType : VariableValue() {
    override val name = JGOVariableValueType.Name.NUMBER
    /**
     * Unparseable strings and unsupported types give null; timestamps become epoch milliseconds.
     */
    override fun parseValue(value: Any?, context: EvaluationContext): Any? = when(value) {
        is Number -> coil.decode.h_2.R(value)
        is String -> com.ibm.icu.impl.s_2.A1(value)?.let { coil.decode.h_2.R(it) }
        is Timestamp -> value.epochMillis
        else -> null
    }
    override fun readValue(timeSource: Timesource) = 0
}
