/*
 * Keeps items whose read state equals filteringRead. Non-map values always pass. For a map whose
 * "contentId" entry parses to an id, the repository's "read" content variable decides; if that
 * variable is missing or not convertible to Boolean, the map's own "read" entry is used.
 */
package com.calreren.sdk.jslite

import com.calreren.sdk.util.ValueConversions
import com.calreren.sdk.box.JGOContentId
import com.calreren.sdk.box.VariableName
import com.calreren.sdk.box.VariableRepository
import com.calreren.sdk.monitor.MonitorHub

internal class FilterReadStatus(
    private val contentReadProvider: MonitorHub,
    private val filteringRead: Boolean,
) : (Any?) -> Boolean {
    override fun invoke(value: Any?): Boolean {
        if (value !is Map<*, *>) {
            return true
        }
        val box = contentReadProvider.repository
        val contentId = JGOContentId.fromString(value["contentId"]?.toString())
        val itemRead = if (contentId != null) {
            val readVar = box.findVariable(VariableName.contentVariable("read", contentId))
            // Example: no variable and "read" = true with filteringRead false gives itemRead true,
            // so the item is rejected.
            readVar?.let { ValueConversions.toBooleanOrNull(it.value) } ?: ValueConversions.toBooleanOrNull(value["read"])
        } else {
            ValueConversions.toBooleanOrNull(value["read"])
        }
        // Items without a known read state always pass the filter.
        return itemRead == null || itemRead == filteringRead
    }
}
