package com.calreren.sdk.jslite

import com.calreren.sdk.box.FormFieldBox2
import com.calreren.sdk.box.FormFieldSearch
import com.calreren.sdk.box.Scene
import com.calreren.sdk.parsers.ParserContext

internal class FormObject(
    private val scene: Scene,
    private val formId: String?,
) : JsMember {
    @Suppress("UNCHECKED_CAST")
    override fun getProperty(context: ParserContext, token: String): Any? {
        // "elements" maps fields on demand. "lastInteractedField" skips FormFieldBox2 fields and
        // fields with no interaction time, and returns the most recent one, or null if none
        // remain. Any other token throws notFound.
        return when (token) {
            "elements" ->
                JsMappedSequence(FormFieldSearch.findAllFields(scene, formId, context)) {
                    it.jgoObject(context)
                }

            "lastInteractedField" ->
                FormFieldSearch.findAllFields(scene, formId, context)
                    .mapNotNull { it.takeIf { field -> field.getter.field() !is FormFieldBox2 } }
                    .mapNotNull { field -> field.lastInteractionTime(context)?.let { field.field() to it } }
                    .maxByOrNull { it.second }
                    ?.first

            else ->
                throw JGOJsLookupError.notFound
        }
    }

    override fun toString(): String = "[object Form]"
}
