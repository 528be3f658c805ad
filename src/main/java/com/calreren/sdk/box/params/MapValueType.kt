/*
 * Parses values into string-keyed maps without null values. When keys collide after toString, the
 * later entry wins. Unconvertible input gives null, while the default is an empty map.
 */
package com.calreren.sdk.box.params

import com.calreren.sdk.parsers.ParserContext
import com.calreren.sdk.util.JGOTypeConverter

object MapValueType : AttributeValueType {

    override val default: Map<Any?, Any?>
        get() = emptyMap()

    override fun parse(value: Any?, typeConverter: JGOTypeConverter, nestedContext: ParserContext): Map<String, Any>? {
        return typeConverter.toMap(value)
            ?.filterValues { it != null }
            ?.mapKeys { it.key.toString() }
            ?.mapValues { it.value!! }
    }
}
