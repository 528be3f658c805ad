package com.calreren.sdk.jslite

import coil.decode.h_2
import com.google.android.exoplayer2.j_2
import com.calreren.sdk.box.JGOContentId
import com.calreren.sdk.box.VariableNameFactory
import com.calreren.sdk.box.VariableRepository
import com.calreren.sdk.monitor.MonitorHub

private class FilterReadStatus(
    private val contentReadProvider: MonitorHub,
    private val filteringRead: Boolean,
) : (Any?) -> Boolean {
    override fun invoke(value: Any?): Boolean {
        // Items that are not maps have no read state, so they always pass.
        if (value !is Map<*, *>) {
            return true
        }
        val box = (contentReadProvider as j_2).b as VariableRepository
        val contentId = JGOContentId.parse(value["contentId"]?.toString())
        val itemRead = if (contentId != null) {
            // The stored read variable wins over the item's "read" field. It falls back to that
            // field when the variable is absent or yields null.
            val readVar = box.findVariable(VariableNameFactory.contentVariable("read", contentId))
            readVar?.let { h_2.F(it.defaultValue) } ?: h_2.F(value["read"])
        } else {
            h_2.F(value["read"])
        }
        // Items without a known read state always pass the filter.
        return itemRead == null || itemRead == filteringRead
    }
}
