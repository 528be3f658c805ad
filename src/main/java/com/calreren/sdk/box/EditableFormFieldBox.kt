/*
 * Adds edit tracking to a form field box. A private valueEdited flag is set whenever the value
 * comes from the user, from saved state or from a currentValue write. Once the flag is set, later
 * changes to the default value no longer overwrite currentValue. Each user edit or currentValue
 * write also marks the box dirty and records the clock time in lastInteractionTime.
 */
package com.calreren.sdk.box

import com.calreren.sdk.box.params.JGONodeAttributeKey
import com.calreren.sdk.box.params.NodeAttribute
import com.calreren.sdk.box.params.TimestampType
import com.calreren.sdk.infra.currentTime
import com.calreren.sdk.parsers.ParserContext

internal abstract class EditableFormFieldBox(parameters: Parameters) : FormFieldBox(parameters) {
    /**
     * Starts false; nothing here clears it again, not even reset.
     */
    private var valueEdited: Boolean = false
    val lastInteractionTime = createLocalAttribute(
        key = JGONodeAttributeKey.FORMFIELDBOX_LAST_INTERACTION_TIME,
        type = TimestampType(null),
        defaultValue = null
    )

    /**
     * A currentValue that was never set is saved as null.
     */
    override fun createState(): BoxState = JGOFormFieldBoxState(currentValue.evaluateDefault() as String?)

    /**
     * While the value is unedited, currentValue follows the default, passed through
     * transformValue.
     */
    override fun onAttributeChanged(key: JGONodeAttributeKey, initial: Boolean) {
        when (key) {
            JGONodeAttributeKey.FORMFIELDBOX_DEFAULTVALUE -> {
                if (!this.valueEdited) {
                    currentValue.setValue(transformValue(defaultValue.evaluateDefault() as String?))
                }
            }
            else -> super.onAttributeChanged(key, initial)
        }
    }

    /**
     * Overwrites the current value with the transformed default, regardless of valueEdited.
     */
    fun reset() {
        currentValue.setValue(transformValue(defaultValue.evaluateDefault() as String?))
    }

    /**
     * State of any other type is ignored; a restored value counts as edited, so later default
     * changes leave it alone.
     */
    override fun restoreState(state: BoxState) {
        if (state is JGOFormFieldBoxState) {
            this.valueEdited = true
            currentValue.updateValue(state.value, force = true)
        }
    }

    override fun setAttribute(attrKey: JGONodeAttributeKey, value: Any?) {
        // Box applies the value first; the edit bookkeeping below runs only for currentValue.
        super.setAttribute(attrKey, value)
        when (attrKey) {
            JGONodeAttributeKey.FORMFIELDBOX_CURRENTVALUE -> {
                valueEdited = true
                markDirty(value?.toString())
                lastInteractionTime.setValue(scene.context.clock.currentTime)
            }
            else -> Unit
        }
    }

    /**
     * The force flag pushes the value even when the stored one is unchanged, and a disposed box
     * ignores the call.
     */
    fun updateValue(value: String) {
        if (this.isDisposed) return
        this.valueEdited = true
        currentValue.updateValue(value, force = true)
        markDirty(value)
        lastInteractionTime.setValue(scene.context.clock.currentTime)
    }

    override fun getAttribute(attrKey: JGONodeAttributeKey): NodeAttribute? {
        return when (attrKey) {
            JGONodeAttributeKey.FORMFIELDBOX_LAST_INTERACTION_TIME -> lastInteractionTime
            else -> super.getAttribute(attrKey)
        }
    }
}
