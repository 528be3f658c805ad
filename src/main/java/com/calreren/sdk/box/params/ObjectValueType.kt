/*
 * Value type that parses a raw value into a Timestamp through the converter, passing the scheduler
 * it was built with; its default is null.
 */
package com.calreren.sdk.box.params

import com.calreren.sdk.infra.VariableScheduler
import com.calreren.sdk.parsers.ParserContext
import com.calreren.sdk.util.JGOTypeConverter
import com.calreren.sdk.util.Timestamp

internal class TimestampType(private val ts: VariableScheduler?) : AttributeValueType {
    override fun parse(v: Any?, converter: JGOTypeConverter, context: ParserContext): Timestamp? {
        // The caller's context is ignored; conversion always uses ParserContext.EMPTY.
        return converter.toDate(v, ParserContext.EMPTY, ts, null)
    }

    override val default = null

    override fun getSchema() = DelegatingValueType(this)
}
