/*
 * Finds the enabled form field boxes of one form by walking every layout root in the root scene's
 * tree recursively and matching each field's evaluated form id. findAllFieldsWithId pairs each
 * field with its field id and drops null or empty ids. A null or blank form id yields an empty
 * sequence.
 */
package com.calreren.sdk.box

import com.calreren.sdk.parsers.ParserContext

internal object FormFieldSearch {
    fun findAllFields(
        scene: Scene,
        formId: String?,
        parserContext: ParserContext
    ): Sequence<FormFieldBox> = if (formId.isNullOrBlank()) emptySequence() else
        scene.rootScene.tree
            .flatMap { it.layoutRoot.getChildBoxes(parserContext, recursive = true) }
            .filter { it is FormFieldBox }
            .map { it as FormFieldBox }
            .filter { it.enabled.evaluate(parserContext) as Boolean }
            .filter { it.formId.evaluate(parserContext) == formId }

    fun findAllFieldsWithId(
        scene: Scene,
        formId: String?,
        parserContext: ParserContext
    ) = findAllFields(scene, formId, parserContext)
        .mapNotNull { it.formFieldId.evaluate(parserContext).let { id -> if (id == null || id == "") null else id to it } }
}
