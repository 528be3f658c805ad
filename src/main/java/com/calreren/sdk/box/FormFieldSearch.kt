package com.calreren.sdk.box

import com.calreren.sdk.parsers.ParserContext

internal object FormFieldSearch {
    /**
     * A null or blank form id matches no field and yields an empty sequence.
     */
    fun findAllFields(
        scene: Scene,
        formId: String?,
        parserContext: ParserContext
    ): Sequence<FormFieldBox> = if (formId.isNullOrBlank()) emptySequence() else
        scene.rootScene.tree
            .U2 { it is FormFieldBox }
            .Y2 { it as FormFieldBox }
            .S2 { it.isEnabled() }
            .R2 { it.formId.evaluate(parserContext) == formId }
            .P2()

    fun findAllFieldsWithId(
        scene: Scene,
        formId: String?,
        parserContext: ParserContext
    ) = findAllFields(scene, formId, parserContext)
        .Y2 { it.formFieldId.evaluate(parserContext).let { id -> if (id == null || id == "") null else id to it } }
}
