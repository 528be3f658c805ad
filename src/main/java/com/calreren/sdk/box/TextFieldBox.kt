package com.calreren.sdk.box

import com.calreren.sdk.box.params.JGOFontAttributes
import com.calreren.sdk.box.params.TextFieldParams
import com.calreren.sdk.network.models.JGOTextFieldBoxModel

/** TEXTFIELD and TEXTAREA: a form field the user types into. */
internal abstract class TextFieldBox(parameters: Parameters) : FormFieldBox2(parameters) {
    /** Placeholder, keyboard, password and capitalisation. */
    val textFieldParams = TextFieldParams(this, parameters.spec as JGOTextFieldBoxModel)

    /** A text area (TEXTAREA) takes several lines; a text field one. */
    fun isMultiline(): Boolean = this is TextAreaBox

    /** The user typed: the field's value becomes [text]. */
    fun onTextChanged(text: String) = updateValue(text)

    /** The font its text is drawn in. */
    val font = JGOFontAttributes(this, parameters.spec)

    override fun paramGroups(): Sequence<AttributeOwner> = super.paramGroups() + textFieldParams + font
}
