/*
 * Shows a selection dialog built from a list parameter and writes the chosen entry back into
 * boxes. PickerConfig reads the eight action parameters when it is constructed, turning the list
 * into parallel label and value lists. perform preselects the label matching the lookup box's
 * current property and waits for the dialog's chosen index. It then sets the optional label box to
 * the chosen label and the target box to the chosen value, each through JGOADSetLayerProperty.
 */
package com.calreren.sdk.actiondata

import com.calreren.sdk.box.params.AttributeValueType
import com.calreren.sdk.parsers.JGOTreeObjectLookup
import com.calreren.sdk.ui.SelectDialog
import kotlinx.coroutines.withContext

internal class JGOADListPicker(val action: ActionParams) : Action {
    /**
     * Entries at the same index belong together: the label is shown in the dialog and the value is
     * written to the target.
     */
    class PickerItems(val labels: List<String>, val values: List<String>)
    inner class PickerConfig {
        val items = (action.param(0).resolve(AttributeValueType.AnyType) as? List<*>)?.let {
            val aList = ArrayList<String>()
            val bList = ArrayList<String>()

            for (itemObj in it) {
                if (itemObj == null) continue
                // Try to evaluate the list item object as an expression; otherwise, if the list item
                // is a string, use it as is
                val expressionResult = action.evaluate(itemObj)
                if (expressionResult != null) {
                    // Every branch adds to both lists, so they stay the same length; a result with
                    // more than two elements adds nothing.
                    when (expressionResult.size) {
                        0 -> {
                            aList.add("")
                            bList.add("")
                        }
                        1 -> (expressionResult[0]?.toString() ?: "").let { value ->
                            aList.add(value)
                            bList.add(value)
                        }
                        // A two-element result gives a separate label and value, e.g. a result of
                        // "Small" and "s" shows "Small" and writes "s".
                        2 -> {
                            aList.add(expressionResult[0]?.toString() ?: "")
                            bList.add(expressionResult[1]?.toString() ?: "")
                        }
                    }
                } else if (itemObj is String) {
                    // Treat a raw string like a pair with both values being the string
                    aList.add(itemObj)
                    bList.add(itemObj)
                }
            }
            PickerItems(aList, bList)
        } ?: PickerItems(listOf(), listOf())

        /**
         * Lookup and target fall back to the action's own box and to the "text" property when
         * their parameters are missing or blank.
         */
        val lookupBox = action.param(1).asBox() ?: action.box
        val lookupProperty = action.param(2).asString()?.takeIf { it.isNotBlank() } ?: "text"
        val targetBox = action.param(3).asBox() ?: action.box
        val targetProperty = action.param(4).asString()?.takeIf { it.isNotBlank() } ?: "text"
        val labelBox = action.param(5).asBox()
        val labelProperty = action.param(6).asString()
        val title = action.param(7).asString()
    }

    override fun toString() = "LIST_PICKER"

    override suspend fun perform(context: ActionContext) {
        // Built on each perform, so the parameters and list expressions are resolved again every
        // time.
        val config = PickerConfig()
        val items = config.items
        if (items.labels.isEmpty()) {
            return
        }

        // For labels ["A","B"] and a lookup value "B", this gives index 1; a value not among the
        // labels gives -1, which becomes no preselection.
        val initialValue = JGOTreeObjectLookup.getBoxAttribute(config.lookupBox, config.lookupProperty)
            ?.let { it.toString().let { items.labels.indexOf(it) } }
            ?.takeIf { it >= 0 }

        withContext(context.executor.mainDispatcher) {
            // The returned index is used for both lists, which is valid because they are the same
            // length.
            val selectedIndex = (context.dialogs.await(SelectDialog(items.labels, initialValue, config.title)) as Number).toInt()

            // The label box is updated only when both its box and its property are given.
            if (config.labelBox != null && config.labelProperty != null) {
                JGOADSetLayerProperty(
                    action.box,
                    config.labelBox,
                    config.labelProperty,
                    items.labels[selectedIndex]
                ).apply {
                    context.logger.debug("JGOADListPicker", null) {
                        "Updating label box: $this"
                    }
                    perform(context)
                }
            }
            JGOADSetLayerProperty(
                action.box,
                config.targetBox,
                config.targetProperty,
                items.values[selectedIndex]
            ).apply {
                context.logger.debug("JGOADListPicker", null) {
                    "Updating target box: $this"
                }
                perform(context)
            }
        }
    }

    companion object
}
