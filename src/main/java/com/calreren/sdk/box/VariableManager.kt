/*
 * Keeps stored variables and the variable group in step. At construction, each stored key whose
 * value can be read becomes a VariableBox and is handed to the group. updateValues replaces the
 * whole store and then pushes fresh boxes to the group while holding storeLock.
 */
package com.calreren.sdk.box

import com.calreren.sdk.android.Lock
import com.calreren.sdk.persistent.FontFamilyFactory
import com.calreren.sdk.util.JGOSerializableMarker
import com.calreren.sdk.jslite.ExpressionParser
import com.calreren.sdk.network.models.ListPreferenceValue

class VariableManager(
    threads: JGOSerializableMarker,
    val store: FontFamilyFactory,
    val nodeContext: BoxServices,
    val expressionParser: ExpressionParser,
    val variableGroup: VariableGroup
) {
    val storeLock = Lock()

    init {
        // Keys whose stored value reads as null are dropped rather than passed on as empty
        // variables.
        val initialVariables = store.varKeys.mapNotNull { key ->
            store.readVariable(key)?.let { key to VariableBox(it, nodeContext, expressionParser) }
        }.toMap()
        // An empty store makes no call on the group.
        if (initialVariables.isNotEmpty()) {
            variableGroup.updateVariables(
                false,
                initialVariables
            )
        }
    }

    fun updateValues(newValues: Map<String, Any?>) {
        // The lock covers clear, write and group update together, and the finally block releases
        // it even if one of them throws.
        storeLock.lock()
        try {
            // Clearing first means any key missing from newValues is removed from the store, not
            // kept.
            store.clear()
            store.writeAll(newValues.mapValues { (_, value) -> ListPreferenceValue(value) })
            // Each value gets its own new VariableBox, so the group never gets boxes from an
            // earlier call.
            variableGroup.updateVariables(
                true,
                newValues.mapValues { (_, value) ->
                    VariableBox(
                        ListPreferenceValue(value),
                        nodeContext,
                        expressionParser
                    )
                }
            )
        } finally {
            storeLock.unlock()
        }
    }
}
