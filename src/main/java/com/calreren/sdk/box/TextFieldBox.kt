package com.calreren.sdk.box

import com.calreren.sdk.box.params.JGOFontAttributes
import com.calreren.sdk.box.params.TextFieldParams
import com.calreren.sdk.box.params.TextValidator
import com.calreren.sdk.box.params.ValidationArgs
import com.calreren.sdk.jslite.FormObject
import com.calreren.sdk.network.models.JGOTextFieldBoxModel
import com.calreren.sdk.parsers.ParserContext

/** TEXTFIELD and TEXTAREA: a form field the user types into. */
internal abstract class TextFieldBox(parameters: Parameters) : EditableFormFieldBox(parameters) {
    /** Placeholder, keyboard, password and capitalisation. */
    val textFieldParams = TextFieldParams(this, parameters.spec as JGOTextFieldBoxModel)

    /** A text area (TEXTAREA) takes several lines; a text field one. */
    fun isMultiline(): Boolean = this is TextAreaBox

    /** The user typed: the field's value becomes [text]. */
    fun onTextChanged(text: String) = updateValue(text)

    /** The font its text is drawn in. */
    val font = JGOFontAttributes(this, parameters.spec)

    override fun paramGroups(): Sequence<AttributeOwner> = super.paramGroups() + textFieldParams + font

    /** The message of the first rule of its "validation" the value broke when last validated; null when it broke none. */
    var errorMessage: String? = null

    /**
     * Checks the field's value against the rules of its "validation", keeps the message of the
     * first it breaks ([errorMessage]) and shows it; true when it breaks none.
     */
    fun validate(context: ParserContext?): Boolean {
        val parserContext = context ?: parserContext()
        val value = getValue(parserContext)
        val args = ValidationArgs(this, parserContext)
        errorMessage = TextValidator.parseValidators(textFieldParams.validation.evaluate(parserContext) as String?)
            .firstOrNull { !it.validate(value, args) }?.getMessage()
        refresh()
        return errorMessage == null
    }
}

/** Validates every text field of the form (each shows the message of the rule it breaks); true when none breaks one, so the form may go. */
internal fun FormObject.validateTextFields(): Boolean =
    (getMember(ParserContext.DEFAULT, "elements") as Sequence<*>).filterIsInstance<TextFieldBox>().toList()
        .map { it.validate(ParserContext.DEFAULT) }.all { it }
