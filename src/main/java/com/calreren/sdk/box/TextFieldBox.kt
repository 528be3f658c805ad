package com.calreren.sdk.box

import com.calreren.sdk.box.params.TextFieldParams
import com.calreren.sdk.network.models.JGOTextFieldBoxModel

/** TEXTFIELD and TEXTAREA: a form field the user types into. */
internal abstract class TextFieldBox(parameters: Parameters) : FormFieldBox2(parameters) {
    /** Placeholder, keyboard, password and capitalisation. */
    val textFieldParams = TextFieldParams(this, parameters.spec as JGOTextFieldBoxModel)

    override fun paramGroups(): Sequence<AttributeOwner> = super.paramGroups() + textFieldParams
}
