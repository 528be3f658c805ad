package com.calreren.sdk.monitor

import com.calreren.sdk.infra.TimeSource

object StringType : VariableValue() {
    override val name = JGOVariableValueType.Name.STRING
    /**
     * Every value, including null, goes through toDisplayString; readValue returns an empty
     * string.
     */
    override fun parseValue(value: Any?, context: EvaluationContext) =
        context.typeConverter.toDisplayString(value)
    override fun readValue(timeSource: TimeSource) = ""

    /** The name the app's services give the type. */
    val instance get() = this
}
