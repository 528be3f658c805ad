/*
 * Builds the pair for one position: the key comes from propertyKeys, and when source holds a list
 * under the matching sourceKey, the value is read as an index into that list; otherwise the value
 * is kept as is.
 */
package com.calreren.sdk.jslite

import com.calreren.sdk.util.ValueConversions
import com.calreren.sdk.util.JGOTypeConverter

internal class InflatePairEntry(
    private val propertyKeys: List<String?>,
    private val sourceKeys: List<String?>,
    private val source: Map<*, *>,
    private val typeConverter: JGOTypeConverter
) : (Int, Any?) -> Pair<String?, Any?> {
    override fun invoke(index: Int, value: Any?): Pair<String?, Any?> {
        val key = propertyKeys[index]
        val sourceKey = sourceKeys[index]
        return key to (source[sourceKey].let { sourceValue ->
            if (sourceValue is List<*>) {
                // The value is an index into the source list.
                val listIndex = ValueConversions.toIntOrNull(value)
                // A value that is not an integer gives null; an index outside the list throws.
                if (listIndex != null) sourceValue[listIndex] else null
            } else {
                value
            }
        })
    }
}
