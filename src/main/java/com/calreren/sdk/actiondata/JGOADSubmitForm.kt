/*
 * Submits the form that the triggering submit button refers to, once its text fields pass
 * validation.
 */
package com.calreren.sdk.actiondata

import com.calreren.sdk.box.SubmitButtonBox
import com.calreren.sdk.box.validateTextFields
import com.calreren.sdk.jslite.FormObject

class JGOADSubmitForm(
    private val params: JGOActionParams
) : JGOAction {
    override suspend fun perform(context: JGOActionContext) {
        // Only a SubmitButtonBox can submit; any other box, or none, gets a debug log and nothing
        // else.
        val button = params.box as? SubmitButtonBox
        if (button == null) {
            context.logger.debug(TAG) { "doSubmitForm() - Box is NULL or not JGOSubmitButtonBox" }
            return
        }
        // The button's form reference is evaluated to a key into context.forms; a missing entry or
        // one that is not a FormObject gives null, and then nothing is validated or submitted.
        val form = context.forms[button.formRef.evaluateDefault() as String?] as? FormObject
        context.logger.info(TAG) { "doSubmitForm() > $form" }
        // A text field whose value breaks a rule of its "validation" keeps the form from going; its message shows.
        if (form != null && !form.validateTextFields()) return
        if (form != null) {
            context.formSubmitter.submit(form, button, context, null)
        }
    }

    override fun toString(): String = JGOActionType.SUBMIT_FORM.name

    companion object {
        private const val TAG = "JGOADForm"
    }
}
