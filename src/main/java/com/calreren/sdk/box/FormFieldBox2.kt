package com.calreren.sdk.box

import com.calreren.sdk.box.params.JGONodeAttributeKey
import com.calreren.sdk.box.params.NodeAttribute
import com.calreren.sdk.box.params.TimestampType
import com.calreren.sdk.infra.InfraUtilsKt
import com.calreren.sdk.parsers.ParserContext

internal abstract class FormFieldBox2(parameters: Parameters) : FormFieldBox(parameters) {
    /**
     * Once set, later default-value changes no longer overwrite what the user entered or what was
     * restored.
     */
    private var valueEdited: Boolean = false
    /**
     * Stays null until the first value change through setAttributeValue or updateValue.
     */
    val lastInteractionTime = bindLocalParam(
        key = JGONodeAttributeKey.FORMFIELDBOX_LAST_INTERACTION_TIME,
        type = TimestampType(null),
        default = null
    )

    /**
     * currentValue must hold a String, or the cast throws.
     */
    override fun getUiState(): BoxState = JGOFormFieldBoxState(currentValue.get() as String)

    override fun onAttributeChanged(key: JGONodeAttributeKey, initial: Boolean) {
        when (key) {
            // A new default replaces the current value only while nothing has been edited.
            JGONodeAttributeKey.FORMFIELDBOX_DEFAULTVALUE -> {
                if (!this.valueEdited) {
                    currentValue.set(transformValue(defaultValue.get() as String))
                }
            }
            else -> super.onAttributeChanged(key, initial)
        }
    }

    /**
     * Resets to the default but leaves valueEdited as it is.
     */
    override fun reset() {
        currentValue.set(transformValue(defaultValue.get() as String))
    }

    /**
     * Restored state counts as an edit. Other state types are ignored.
     */
    override fun restoreUiState(state: BoxState) {
        if (state is JGOFormFieldBoxState) {
            this.valueEdited = true
            currentValue.assign(state.value, force = true)
        }
    }

    override fun getFallbackValue(context: ParserContext): String? {
        return fallbackValue.get() as String
    }

    override fun setAttributeValue(attrKey: JGONodeAttributeKey, value: Any?) {
        // Super runs first. Only a current-value change marks the field edited, notifies and
        // stamps the interaction time.
        super.setAttributeValue(attrKey, value)
        when (attrKey) {
            JGONodeAttributeKey.FORMFIELDBOX_CURRENTVALUE -> {
                valueEdited = true
                onValueChanged()
                lastInteractionTime.set(InfraUtilsKt.now(parameters.scene.environment.clock))
            }
            else -> Unit
        }
    }

    /**
     * Does the same bookkeeping as setting FORMFIELDBOX_CURRENTVALUE, but is ignored once
     * disposed.
     */
    fun updateValue(value: String) {
        if (this.isDisposed) return
        this.valueEdited = true
        currentValue.assign(value, force = true)
        onValueChanged()
        lastInteractionTime.set(InfraUtilsKt.now(parameters.scene.environment.clock))
    }

    override fun getAttribute(attrKey: JGONodeAttributeKey): NodeAttribute? {
        return when (attrKey) {
            JGONodeAttributeKey.FORMFIELDBOX_LAST_INTERACTION_TIME -> lastInteractionTime
            else -> super.getAttribute(attrKey)
        }
    }
}
