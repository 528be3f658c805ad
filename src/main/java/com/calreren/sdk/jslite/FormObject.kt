package com.calreren.sdk.jslite

import com.calreren.sdk.box.EditableFormFieldBox
import com.calreren.sdk.box.FormFieldSearch
import com.calreren.sdk.box.Scene
import com.calreren.sdk.parsers.ParserContext
import com.calreren.sdk.util.Timestamp

class FormObject(
    private val scene: Scene,
    private val formId: String?,
) : JsMember {
    @Suppress("UNCHECKED_CAST")
    override fun getMember(context: ParserContext, token: String): Any? {
        // "elements" maps fields on demand. "lastInteractedField" keeps the fields that record an
        // interaction time (EditableFormFieldBox) and have one, and returns the most recent one, or null
        // if none remain. Any other token throws notFound.
        return when (token) {
            "elements" ->
                JsMappedSequence(FormFieldSearch.findAllFields(scene, formId, context)) {
                    it
                }

            "lastInteractedField" ->
                FormFieldSearch.findAllFields(scene, formId, context)
                    .mapNotNull { it as? EditableFormFieldBox }
                    .mapNotNull { field -> (field.lastInteractionTime.evaluate(context) as? Timestamp)?.let { field to it } }
                    .maxByOrNull { it.second }
                    ?.first

            else ->
                throw JGOJsLookupError.notFound
        }
    }

    override fun toString(): String = "[object Form]"
}
