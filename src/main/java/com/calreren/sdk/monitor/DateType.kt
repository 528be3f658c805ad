/*
 * Date variable type: parsing goes through the context's type converter with the default parser
 * context and the context's scheduler.
 */
package com.calreren.sdk.monitor

import com.calreren.sdk.infra.TimeSource
import com.calreren.sdk.infra.currentTime
import com.calreren.sdk.parsers.ParserContext

object DateType : VariableValue() {
    override val name = JGOVariableValueType.Name.DATE
    override fun parseValue(value: Any?, context: EvaluationContext) =
        context.typeConverter.toDate(value, ParserContext.DEFAULT, context.scheduler, null)
    /**
     * Reading yields the time source's current time.
     */
    override fun readValue(timeSource: TimeSource) = timeSource.currentTime
}
