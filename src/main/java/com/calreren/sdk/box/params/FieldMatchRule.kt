/*
 * Text rule of the MATCHES kind that passes only when the text equals the value of an enabled
 * field with the given id in the same form.
 */
package com.calreren.sdk.box.params

import com.calreren.sdk.box.FormFieldSearch

internal class FieldMatchRule(private val fieldId: String) : TextValidator(JGOTextValidationType.MATCHES.jsonValue) {
    override fun getMessage(): String {
        return when {
            // The checks run in order, so an id containing both "password" and "pin" gets the
            // password message.
            fieldId.contains("password", ignoreCase = true) -> "Passwords must match"
            fieldId.contains("PIN", ignoreCase = true) -> "PINs must match"
            else -> "Fields must match"
        }
    }

    override fun validate(s: String, e: ValidationArgs): Boolean {
        val scene = e.box.scene
        val formId = e.box.formId.evaluate(e.context) as String
        // The first enabled field with fieldId in this box's form is used; when there is none, s
        // is compared with null, so validation fails.
        val matchingField = FormFieldSearch.findAllFieldsWithId(scene, formId, e.context).firstOrNull { (id, box) ->
            (id == fieldId) && box.enabled.evaluate(e.context) as Boolean
        }?.second
        return s == matchingField?.getValue(e.context)
    }
}
