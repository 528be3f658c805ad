package com.calreren.sdk.actiondata

import nb.JGOAction
import nb.JGOActionContext
import nb.JGOActionParams
import ub.JGOForm
import ub.JGOSubmitButtonBox

class JGOADSubmitForm(
    private val params: JGOActionParams
) : JGOAction {
    override suspend fun perform(context: JGOActionContext) {
        // Only submit-button boxes carry a form reference; any other box ends the action here.
        val button = params.box as? JGOSubmitButtonBox
        if (button == null) {
            context.logger.d(TAG) { "doSubmitForm() - Box is NULL or not JGOSubmitButtonBox" }
            return
        }
        // The form is found by the button's form reference id; a missing entry or a non-JGOForm
        // entry means nothing is submitted.
        val form = context.forms[button.formRef.id()] as? JGOForm
        context.logger.i(TAG) { "doSubmitForm() > $form" }
        if (form != null) {
            context.formSubmitter.submit(form, button, context, null)
        }
    }

    override fun toString(): String = JGOActionType.SUBMIT_FORM.name

    companion object {
        private const val TAG = "JGOADForm"
    }
}
